package com.gartetra.asw.consumer2.network.model.experian

/** The envelope of every address service answer. */
data class ExperianResponse<T>(
    val result: T? = null,
)
