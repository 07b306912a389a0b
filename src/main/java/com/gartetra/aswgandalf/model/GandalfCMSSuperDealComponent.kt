package com.gartetra.aswgandalf.model

/** A super deal: the code of its product. */
data class GandalfCMSSuperDealComponent(
  val product: String? = null,
) : GandalfComponent()
