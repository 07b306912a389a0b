package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.CatalogService
import com.gartetra.asw.consumer2.network.services.GenericService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Requests to a path given at run time (a form's submit path, a setting). The answer is read as
 * the type the caller asks for; asked as ResponseBody it is handed on unread.
 */
class GenericController(val service: GenericService, private val catalogService: CatalogService) {

    suspend inline fun <reified T> genericGet(url: String, headers: Map<String, String> = emptyMap()) =
        callNetwork { service.genericGet(url, headers).readAs<T>() }

    suspend inline fun <reified T> genericPost(url: String, dto: Map<String, Any?>, headers: Map<String, String> = emptyMap()) =
        callNetwork { service.genericPost(url, dto, headers).readAs<T>() }

    suspend inline fun <reified T> genericPatch(url: String, dto: Map<String, Any?>, headers: Map<String, String> = emptyMap()) =
        callNetwork { service.genericPatch(url, dto, headers).readAs<T>() }

    suspend fun getNavigationCatalog(url: String) = callNetwork { catalogService.getNavigationCatalog(url) }
}

/** A successful body is read as JSON of type T; an error keeps its error body. */
inline fun <reified T> Response<ResponseBody>.readAs(): Response<T> {
    if (!isSuccessful) return Response.error(errorBody()!!, raw())
    val body = body()
    @Suppress("UNCHECKED_CAST")
    val value: T? = if (T::class == ResponseBody::class) body as T? else body?.string()?.takeIf { it.isNotBlank() }?.let {
        Gson().fromJson<T>(it, object : TypeToken<T>() {}.type)
    }
    return Response.success(value, raw())
}
