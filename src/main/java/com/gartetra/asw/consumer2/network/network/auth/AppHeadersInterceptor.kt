/*
 * Adds headers to every outgoing OkHttp request: the optional getHeaders callback supplies a map
 * for the request's URL and method, and Accept: application/json is filled in when that map has no
 * Accept key.
 */
package com.gartetra.asw.consumer2.network.network.auth

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Aggiunge gli header forniti da [getHeaders] e, se assente, l'header Accept di default.
 */
class AppHeadersInterceptor(private val getHeaders: ((url: String, method: String) -> Map<String, String>)?) : Interceptor {

    companion object {
        val TAG: String = AppHeadersInterceptor::class.java.simpleName
        const val ACCEPT_HEADER_KEY = "Accept"
        const val ACCEPT_HEADER_VALUE = "application/json"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // A null callback or null map becomes an empty map, so only Accept is added; the mutable
        // copy lets the default be inserted.
        val headersMap =
            getHeaders?.invoke(chain.request().url.toString(), chain.request().method)
                .orEmpty().toMutableMap()

        // The key check is case-sensitive, so a supplied "accept" key does not stop the default
        // from being added.
        if (!headersMap.containsKey(ACCEPT_HEADER_KEY)) {
            headersMap[ACCEPT_HEADER_KEY] = ACCEPT_HEADER_VALUE
        }

        // addHeader appends, so a header already on the request keeps its value and gains a second
        // one.
        headersMap.forEach { requestBuilder.addHeader(it.key, it.value) }

        return chain.proceed(requestBuilder.build())
    }
}
