package com.gartetra.asw.consumer2.network.extension.cart

import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product

/** The cart entry holding [product] (matched by product code), or null. */
fun Cart.getProductEntry(product: Product): OrderEntry? = entries?.firstOrNull { it.product?.code == product.code }

fun Cart.containsProduct(product: Product): Boolean = getProductEntry(product) != null
