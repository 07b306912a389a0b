package com.gartetra.aswgandalf.model

/** A nested tab. */
class GandalfNestedTabComponent : GandalfComponent()
