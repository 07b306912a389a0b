/*
 * Converts a map of question keys to answers into QuestionEntry items, serializes them with Gson
 * beside the entry number, and sends the JSON as one multipart part for a step.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.google.gson.Gson
import com.gartetra.asw.consumer2.network.model.cart.CheckoutQuestionnaireSaveRequest
import com.gartetra.asw.consumer2.network.model.cart.QuestionAnswer
import com.gartetra.asw.consumer2.network.model.cart.QuestionEntry
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

public suspend fun CartController.updatePmedQuestionnaire(
    userId: String, cartId: String, stepId: String,dto: HashMap<String, String>, entryNumber: Int
): Response<Unit>? {
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
    val quesList = ArrayList<QuestionEntry>()
    // HashMap iteration order is unspecified, so question order in the JSON may vary.
    dto.forEach {
        quesList.add(QuestionEntry(it.key,it.value))
    }
   // The single entry number becomes a one-element list, e.g. 3 becomes [3].
   val json = Gson().toJson(CheckoutQuestionnaireSaveRequest(listOf(entryNumber),QuestionAnswer(quesList)))
    // The answers are sent as a JSON file part of a multipart form
    val formData = json.toRequestBody("application/json".toMediaType())

    // The filename blob makes this a file part named questionnaire.
    builder.addFormDataPart(
        "questionnaire",
        "blob",
        formData
    ).setType(MultipartBody.FORM)

    val requestBody = builder.build()

    val map = HashMap<String, MultipartBody>()
    map.put("questionnaire",requestBody)
return    service.updatePmedQuestionnaire(userId, cartId,stepId, map.toMap())
}
