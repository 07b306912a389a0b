/*
 * Wraps a single location string as a LocationBase subtype.
 */
package location

import location.LocationBase

class LocationItem(val location: String): LocationBase()
