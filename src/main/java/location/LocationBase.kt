package location

/**
 * Common base of the places an analytics event names (LocationItem, LabeledLocation, ...).
 */
open class LocationBase
