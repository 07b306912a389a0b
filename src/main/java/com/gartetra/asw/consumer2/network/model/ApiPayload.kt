package com.gartetra.asw.consumer2.network.model

import retrofit2.Response

/** What a Retrofit service call returns: the HTTP response with its typed body. */
typealias ApiPayload<T> = Response<T>
