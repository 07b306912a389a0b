package com.gartetra.asw.consumer2.network.extension.product

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.StockLevelStatus

/** Out of stock when the stock says so; a product without stock data counts as in stock. */
@get:JvmName("outOfStock")
val Product.isOutOfStock: Boolean get() = stock?.stockLevelStatus == StockLevelStatus.OUTOFSTOCK

fun Product.isOutOfStock(): Boolean = isOutOfStock

fun Product.isInStock(): Boolean = !isOutOfStock
