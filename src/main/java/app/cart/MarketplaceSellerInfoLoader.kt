/*
 * Loads the shop details for one cart entry's seller and stores either the mapped details or the
 * converted error in the UI state.
 */
package app.cart

import app.uimodel.OrderEntryUiModel
import app.uimodel.toUiModel
import com.gartetra.asw.consumer2.network.network.controller.MarketplaceController
import errors.toCheckoutError
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.core.KVApp

internal class MarketplaceSellerInfoLoader(
    private val orderEntryUiModel: OrderEntryUiModel,
    private val viewModel: CartViewModel,
) {
    suspend fun load() {
        val marketplaceController = marketplaceController()
        // An entry without a shop id returns here, with no request and no state change.
        val shopId = orderEntryUiModel.entry?.shopId ?: return
        val responseApi = marketplaceController.getShopDetail(shopId)

        if (responseApi.isSuccessful) {
            viewModel.mutableUiState.update {
                // A successful response with no body sets shopDetail to null.
                it.copy(shopDetail = responseApi.body?.toUiModel())
            }
        } else {
            viewModel.mutableUiState.update {
                it.copy(error = responseApi.exception?.toCheckoutError())
            }
        }
    }

    private fun marketplaceController(): MarketplaceController {
        return KVApp.apis.marketplaceController
    }
}
