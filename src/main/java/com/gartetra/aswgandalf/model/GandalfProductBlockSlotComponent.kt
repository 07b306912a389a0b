package com.gartetra.aswgandalf.model

import com.gartetra.asw.consumer2.network.model.product.Product

/** A block slot showing a product. */
class GandalfProductBlockSlotComponent(
    val gandalfProduct: Product? = null,
) : GandalfBlockSlotComponent()
