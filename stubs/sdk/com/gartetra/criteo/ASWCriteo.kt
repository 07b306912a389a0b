// Stand-in for the retail-media ad service SDK (com.gartetra.criteo), which no registry serves.
// It never initializes, so the app asks it for no placements and nothing is shown or sent.
package com.gartetra.criteo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ASWCriteo {
    /** Whether the ad service is ready; the stand-in stays false. */
    val criteoInitialization: StateFlow<Boolean> = MutableStateFlow(false)

    suspend fun fetchHomepagePlacements() {}

    suspend fun fetchBasketPlacements(productCodes: Array<String>, totalPrices: Array<Double>, quantities: Array<Int>) {}

    fun sendAddToCartTracking(productCode: String, price: Double, quantity: Int) {}
}
