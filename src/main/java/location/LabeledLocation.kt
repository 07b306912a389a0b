/*
 * Pairs a text label with a location string as a LocationBase subtype.
 */
package location

import location.LocationBase

class LabeledLocation(val label: String, val location: String): LocationBase()
