package com.gartetra.asw.consumer2.network.network.calls

import com.gartetra.asw.consumer2.network.network.ResponseApi
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import retrofit2.Response

/**
 * Runs one service call. An error status is kept with an HttpException; a call that throws
 * (no connection, bad body) gives a ResponseApi holding only the exception.
 */
suspend fun <T> callNetwork(call: suspend () -> Response<out T>): ResponseApi<T, Response<T>> =
    try {
        @Suppress("UNCHECKED_CAST")
        val response = call() as Response<T>
        ResponseApi(response, if (response.isSuccessful) null else HttpException(response))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ResponseApi(exception = e)
    }
