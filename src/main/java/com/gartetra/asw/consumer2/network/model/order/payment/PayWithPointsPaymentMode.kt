package com.gartetra.asw.consumer2.network.model.order.payment

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class PayWithPointsPaymentMode(
    val availablePoints: Int? = null,
    val usedPoints: Int? = null,
    val maxPoints: Int? = null,
    val pointsValue: Price? = null,
)
