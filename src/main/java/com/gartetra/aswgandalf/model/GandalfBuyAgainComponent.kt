package com.gartetra.aswgandalf.model

/** A carousel of products the customer bought before. */
data class GandalfBuyAgainComponent(
    val header: String? = null,
    val buttonText: String? = null,
    val button: GandalfButton? = null,
) : GandalfComponent()
