package com.gartetra.aswgandalf.model

/** Shows the nearest store. */
class GandalfStoreLocatorComponent : GandalfComponent()
