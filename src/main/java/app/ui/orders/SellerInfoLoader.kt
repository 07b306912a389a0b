/*
 * Fetches the shop detail for a seller and stores the result in the view model's state. On success
 * it sets the seller info from the converted body. On failure it sets the mapped error instead.
 */
package app.ui.orders

import app.uimodel.toUiModel
import com.gartetra.asw.consumer2.network.network.controller.MarketplaceController
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.core.KVApp
import app.error.mapError

internal class SellerInfoLoader(private val sellerId: String?, private val viewModel: OrderDetailsViewModel) {
    suspend operator fun invoke() {
        val marketplaceController: MarketplaceController = KVApp.apis.marketplaceController
        // A null sellerId returns early, with no request and no state change.
        val apiResponse = sellerId?.let { marketplaceController.getShopDetail(it) } ?: return
        if (apiResponse.isSuccessful) {
            viewModel.mutableState.update { state ->
                state.copy(marketplaceSellerInfo = apiResponse.body?.toUiModel())
            }
        } else {
            // If the failed response carries no exception, error is set to null.
            viewModel.mutableState.update { state ->
                state.copy(error = apiResponse.exception?.let { mapError(it) })
            }
        }
    }
}
