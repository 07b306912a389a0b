package com.gartetra.aswgandalf.model

/** A super deal: the code of its product and how many go in the cart. */
data class GandalfCMSSuperDealComponent(
    val product: String? = null,
    val quantity: String? = null,
) : GandalfComponent()
