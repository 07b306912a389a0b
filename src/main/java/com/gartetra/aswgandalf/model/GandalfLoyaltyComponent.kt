package com.gartetra.aswgandalf.model

/** Shows the loyalty card. */
class GandalfLoyaltyComponent : GandalfComponent()
