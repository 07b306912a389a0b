package com.gartetra.asw.consumer2.network.model.order

import com.gartetra.asw.consumer2.network.model.store.StoreStock

/** API model, read from JSON with Gson. */
data class Consignment(
    val code: String? = null,
    val status: String? = null,
    val statusDate: String? = null,
    val invoiceNumber: String? = null,
    val entries: List<ConsignmentEntry>? = null,
    val packages: List<Package>? = null,
    val deliveryPointOfService: StoreStock? = null,
)
