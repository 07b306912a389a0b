package app.uimodel

import com.gartetra.asw.consumer2.network.model.cart.CartPromotion

/** A number of loyalty points as shown (e.g. "25"). */
data class DigitalPoints(val value: String)

/** The points a cart promotion gives; none gives "0". */
fun CartPromotion.toDigitalPoints(): DigitalPoints = DigitalPoints((points ?: 0).toString())
