package com.gartetra.asw.consumer2.network.model.user

import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.loyalty.LoyaltyInformation

/** API model, read from JSON with Gson. */
data class User(
    val uid: String? = null,
    val customerId: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val name: String? = null,
    val email: String? = null,
    val displayUid: String? = null,
    val gender: Gender? = null,
    val birthDate: String? = null,
    val phone: String? = null,
    val newsletterSubscriber: Boolean? = null,
    val loyalty: Boolean? = null,
    val age: Int? = null,
    val loyaltyInformation: LoyaltyInformation? = null,
    val children: List<Child>? = null,
    val shopInfo: ShopInfo? = null,
    val personalInformation: PersonalInformation? = null,
    val defaultAddress: Address? = null,
)
