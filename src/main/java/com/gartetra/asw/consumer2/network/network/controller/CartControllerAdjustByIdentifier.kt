/*
 * Sends an adjustment, described by its type and group together with the requested fields, for a
 * cart to the service and returns the raw response body.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import okhttp3.ResponseBody
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/**
 * The cart code is used whenever it is non-null, and cartId is used only as a fallback: with
 * cartCode null and cartId "abc", "abc" is sent.
 */
suspend fun CartController.adjustByIdentifier(
    userId: String,
    cartCode: String?,
    cartId: String,
    fields: FieldsRequested,
    adjustmentType: String,
    adjustmentGroup: String,
): Response<ResponseBody> =
    service.adjustByIdentifier(userId, cartCode ?: cartId, fields, adjustmentType, adjustmentGroup)
