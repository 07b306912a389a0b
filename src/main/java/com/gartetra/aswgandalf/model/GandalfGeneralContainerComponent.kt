package com.gartetra.aswgandalf.model

/** A general container. */
class GandalfGeneralContainerComponent : GandalfComponent()
