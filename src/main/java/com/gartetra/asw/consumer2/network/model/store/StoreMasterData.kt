package com.gartetra.asw.consumer2.network.model.store

import com.gartetra.asw.consumer2.network.model.address.Address

/** API model, read from JSON with Gson. */
data class StoreMasterData(
    val code: String? = null,
    val name: String? = null,
    val address: Address? = null,
)
