package com.gartetra.asw.consumer2.network.model.beautyProfile

/**
 * One attribute of the customer's beauty profile as the API holds it: its [name] (such as
 * "ff_gender" or "vm_cat1"), its [value] (text, a number or an enum's name), whether it holds
 * several values ([multi]) and, for a list entry, whether it is chosen ([active]).
 */
data class BeautyProfile(
    val name: String? = null,
    val value: Any? = null,
    val multi: Boolean? = null,
    val active: Boolean? = null,
)
