package com.gartetra.asw.consumer2.network.model.order

import com.gartetra.asw.consumer2.network.model.cart.CartModification

/** API model, read from JSON with Gson. */
data class CartModifications(
    val cartModifications: List<CartModification>? = null,
)
