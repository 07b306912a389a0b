/*
 * Declares an empty LocationBase subclass with no members of its own.
 */
package app.account2

import location.LocationBase

class AccountRoot : LocationBase() {

}
