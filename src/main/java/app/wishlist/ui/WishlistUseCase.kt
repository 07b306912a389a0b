/*
 * Turns the wishlist repository's state into one WishListUiState flow for the screen. Each new
 * wishlist state restarts product UI state building through ProductUseCase. The result is combined
 * with the latest wishlist, cart and user values, so a change to any of them emits a new state.
 * Entries are then matched to product states by product code.
 */
package app.wishlist.ui

import android.content.Context
import androidx.lifecycle.asFlow
import app.network.repository.CartRepository
import app.uimodel.CartState
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.WishlistRepository
import app.offers.ProductUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import com.gartetra.asw.consumer2.app.ConsumerApp

class WishlistUseCase(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val cartRepository: CartRepository,
    private val wishlistRepository: WishlistRepository,
    private val marketplaceRepository: MarketplaceRepository,
    private val notifyProductsRepository: NotifyProductsRepository,
) {
    private val useCase =
        ProductUseCase(
            context = context,
            coroutineScope = coroutineScope,
            cartRepository = cartRepository,
            wishlistRepository = wishlistRepository,
            marketplaceRepository = marketplaceRepository,
            notifyProductsRepository = notifyProductsRepository,
        )

    /**
     * flatMapLatest drops the previous product flow when the wishlist changes; a null wishlist or
     * entries without products yield an empty list.
     */
    private val productsFlow =
        wishlistRepository.wishlistState.flatMapLatest { wishlistState ->
            useCase.createMultipleUiStateFlow(
                wishlistState.wishlist
                    ?.entries
                    ?.mapNotNull { it.product }
                    .orEmpty(),
                onlyAvailableProducts = false,
                alwaysEnableOfflineNotes = true,
            )
        }

    /**
     * combine emits only after all four sources have emitted once, then again on each later change
     * from any of them.
     */
    val wishlistUiState =
        combine(
            productsFlow,
            wishlistRepository.wishlistState,
            cartRepository.state,
            ConsumerApp.get().user.asFlow(),
        ) { products, wishlistState, cartState, user ->

            val isLoading = wishlistState.isLoading || cartState.isLoading

            // Loading is true while either the wishlist or the cart is loading.
            WishListUiState(
                isAvailable = user != null,
                // Entries without a matching product state are left out
                items =
                    wishlistState.wishlist
                        ?.entries
                        ?.mapNotNull { entry ->
                            val code = entry.product?.code
                            // Linear search per entry. An entry whose product has no code never
                            // matches and is dropped, and two entries with the same code both get
                            // the first matching state.
                            products
                                .find { code != null && it.product.code == code }
                                ?.let { WishlistUiItem(entry, it) }
                        }.orEmpty(),
                isLoading = isLoading,
                error =
                    when {
                        // The wishlist's error; the cart's state carries no error to fall back on.
                        wishlistState.errorMessage != null -> wishlistState.errorMessage
                        else -> null
                    },
            )
        }
}
