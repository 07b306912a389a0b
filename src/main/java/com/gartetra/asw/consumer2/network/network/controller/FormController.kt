package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FormService
import okhttp3.RequestBody
import retrofit2.Response

/** Forms: a form's JSON description and the check of one step. */
class FormController(private val service: FormService) {

    /** The form's JSON as text; the caller reads it with Gson. */
    suspend fun getFormById(formId: String) = callNetwork {
        val response = service.getFormById(formId)
        if (response.isSuccessful) Response.success(response.body()?.string(), response.raw())
        else Response.error<String>(response.errorBody()!!, response.raw())
    }

    suspend fun validateStep(dto: Map<String, Any?>, url: String) = callNetwork { service.validateStep(dto, url) }

    suspend fun multipartValidate(partMap: Map<String, RequestBody?>, url: String) = callNetwork { service.multipartValidate(partMap, url) }
}
