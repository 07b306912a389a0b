package com.gartetra.aswgandalf.model

import com.gartetra.asw.consumer2.network.model.product.Product

/** The product of the day. */
data class GandalfProductOfDayComponent(
    val gandalfProduct: Product? = null,
) : GandalfComponent()
