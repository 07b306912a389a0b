/*
 * Maps failed ResponseApi results to ApiFailure values, checking a cart notFound error first, then
 * the version marker in the error text, and otherwise falling back to a generic failure.
 * getBodyOrThrow returns the body on success or throws that mapped failure.
 */
package nl.brisavio.customer.utils

import com.gartetra.asw.consumer2.network.network.ResponseApi
import failure.ApiFailure
import retrofit2.Response

private const val ASW_VERSION = "asw_consumer_version"

fun <T : Any> ResponseApi<out T, out Response<out T>>.toApiFailure(): ApiFailure {
    if (error?.errors.orEmpty().any { it.type == "CartError" && it.reason == "notFound" }) {
        return ApiFailure.CartNotFound()
    }
    val errorBody = formattedErrorBody
    return if (errorString?.contains(ASW_VERSION) == true) {
        ApiFailure.VersionNotSupported()
    } else {
        // Response can be null here, so the HTTP code passed on may be null.
        ApiFailure.RequestFailed(errorBody, response?.code())
    }
}

@Throws(ApiFailure::class)
fun <T : Any> ResponseApi<out T, out Response<out T>>.getBodyOrThrow(): T =
    if (isSuccessful) {
        body as T
    } else {
        throw toApiFailure()
    }
