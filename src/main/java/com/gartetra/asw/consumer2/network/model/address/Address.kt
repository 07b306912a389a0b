package com.gartetra.asw.consumer2.network.model.address

/** API model, read from JSON with Gson. */
data class Address(
    val id: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val gender: String? = null,
    val line1: String? = null,
    val line2: String? = null,
    val town: String? = null,
    val postalCode: String? = null,
    val pobox: String? = null,
    val phone: String? = null,
    val mobileNumber: String? = null,
    val email: String? = null,
    val country: Country? = null,
    val formattedAddress: String? = null,
    val defaultAddress: Boolean? = null,
    val shippingAddress: Boolean? = null,
    val billingAddress: Boolean? = null,
)
