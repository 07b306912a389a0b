package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.ContactService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** Contact reasons and messages to a marketplace seller. */
class ContactController(private val service: ContactService) {

    suspend fun getContactReasons(lang: String, type: String) = callNetwork { service.getContactReasons(type, lang) }

    /** Sends each field of [body] as one form part of the message about [consignment]. */
    suspend fun contactSeller(body: Map<String, String>, consignment: String, userId: String = "current") = callNetwork {
        service.contactSeller(consignment, userId, body.mapValues { it.value.toRequestBody("text/plain".toMediaType()) })
    }
}
