package com.gartetra.asw.consumer2.network.model.product

/** One extra attribute of a product (label information, indicators, legal texts): its code and value. */
data class ExtendedAttribute(
    val code: String? = null,
    val value: String? = null,
)
