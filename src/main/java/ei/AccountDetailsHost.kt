/*
 * Declares a subclass that adds nothing to LocationBase.
 */
package ei

import location.LocationBase

class AccountDetailsHost : LocationBase()
