package com.gartetra.asw.consumer2.network.network

import com.gartetra.asw.consumer2.network.model.error.ApiError
import com.google.gson.Gson
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

/**
 * The outcome of one network call: the Retrofit response when the call reached the server, the
 * exception when it failed or the server answered with an error. An empty ResponseApi() stands for
 * a call that was not made and counts as unsuccessful.
 */
class ResponseApi<out T, out R : Response<out T>?>(
    val response: R? = null,
    val exception: Exception? = null,
) {
    /** The error body, read once so that it can be handed on. */
    val errorString: String? = response?.errorBody()?.string()

    val isSuccessful: Boolean get() = exception == null && response?.isSuccessful == true
    val body: T? get() = response?.body()
    val code: Int? get() = response?.code()

    /** The error body as the API's error ({"errors":[{"type","message"}]}), null when there is none or it isn't one. */
    val error: ApiError? by lazy { errorString?.let { runCatching { Gson().fromJson(it, ApiError::class.java) }.getOrNull() } }

    /** The error for showing: the API error's message, else the error body as it came. */
    val formattedErrorBody: String? get() = error?.errors?.firstOrNull()?.message ?: errorString

    /** A fresh copy of the error body, for passing a failed response on as Response.error. */
    val rawErrorBody: ResponseBody get() = (errorString ?: "").toResponseBody(response?.errorBody()?.contentType())
}
