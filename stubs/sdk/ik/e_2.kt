// Stand-in for an event queue that the app creates under the minified name `Ik.e_2` and never
// uses; its real name can't be told and no registry serves it. It holds nothing.
package Ik

class e_2
