package com.gartetra.asw.consumer2.network.network.controller

import Il.y_2
import Lk.E_2
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/**
 * A non-null cartCode is sent instead of cartId. cartId is used only when cartCode is null.
 */
suspend fun CartController.adjustByIdentifier(
    userId: String,
    cartCode: String?,
    cartId: String,
    fields: FieldsRequested,
    adjustmentType: String,
    adjustmentGroup: String,
): y_2<E_2> =
    service.adjustByIdentifier(userId, cartCode ?: cartId, fields, adjustmentType, adjustmentGroup)
