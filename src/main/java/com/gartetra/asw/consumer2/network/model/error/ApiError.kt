package com.gartetra.asw.consumer2.network.model.error

/** Error body of an API call. */
data class ApiError(
    val errors: List<Errors>? = null,
)
