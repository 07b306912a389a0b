package com.gartetra.aswgandalf.model

/** A category of personal offers: the offers of the customer with this categoryId. */
data class GandalfPersonalOffersComponent(
    val categoryId: String? = null,
    val text: String? = null,
) : GandalfComponent()
