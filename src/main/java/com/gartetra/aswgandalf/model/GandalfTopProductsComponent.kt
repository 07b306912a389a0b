package com.gartetra.aswgandalf.model

import com.gartetra.asw.consumer2.network.model.product.Product

/** A carousel of top products. */
data class GandalfTopProductsComponent(
    val header: String? = null,
    val gandalfProducts: List<Product>? = null,
) : GandalfComponent()
