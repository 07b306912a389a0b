package app.wishlist.ui

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.cart.CartUseCase
import app.network.repository.CartRepository
import app.network.repository.MarketplaceRepository
import app.network.repository.NotifyProductsRepository
import app.network.repository.WishlistRepository
import app.product.feature.ActionEvent
import app.productlist.ProductListId
import app.uimodel.OrderEntryUiModel
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The wishlist screen: the signed-in user's wishlist with each product's cart state; entries are
 * removed one by one or all at once, and the whole list can go into the cart (a toast then offers
 * the cart).
 */
class WishlistViewModel(
    application: Application,
    private val cartRepository: CartRepository,
    private val wishlistRepository: WishlistRepository,
    marketplaceRepository: MarketplaceRepository,
    notifyProductsRepository: NotifyProductsRepository,
    private val cartUseCase: CartUseCase,
) : BaseViewModel(application) {

    private val wishlistUseCase = WishlistUseCase(
        application, viewModelScope, cartRepository, wishlistRepository, marketplaceRepository, notifyProductsRepository
    )

    val uiState: Flow<WishListUiState> = wishlistUseCase.wishlistUiState

    private val toastVisible = MutableStateFlow(false)
    val isToastVisible: StateFlow<Boolean> = toastVisible.asStateFlow()

    /** Reads the cart and the wishlist again (on entry and on pull-to-refresh). */
    fun refreshCart() {
        viewModelScope.launch { cartRepository.refreshCart() }
        wishlistRepository.refreshWishlist()
    }

    /** Puts the cart entry's product on the wishlist. */
    fun addToWishList(entry: OrderEntryUiModel) {
        viewModelScope.launch {
            wishlistRepository.toggleWishlist(entry.entry?.product, null, ProductListId.Named(WISHLIST_LIST_NAME), false, null)
        }
    }

    fun removeWishlistEntry(product: Product, index: Int) {
        viewModelScope.launch {
            wishlistRepository.removeWishlistEntry(product, index, ProductListId.Named(WISHLIST_LIST_NAME))
        }
    }

    fun updateCartQuantity(product: Product, event: ActionEvent) {
        viewModelScope.launch {
            cartRepository.updateQuantity(product, event.newQuantity)
        }
    }

    /** Adds one of every product of the wishlist that can be bought; the toast shows when done. */
    fun addWishlistToCart() {
        val products = wishlistRepository.wishlistState.value.wishlist?.entries.orEmpty()
            .mapNotNull { it.product }
            .filter { it.purchasable != false }
        viewModelScope.launch {
            var added = false
            products.forEach { product ->
                val code = product.code ?: return@forEach
                var failed = false
                cartUseCase.addToCart(code, "1", fromSuperdeal = false) { failed = true }
                if (!failed) added = true
            }
            if (added) toastVisible.value = true
        }
    }

    fun clearWishlist() {
        viewModelScope.launch { wishlistRepository.removeAll() }
    }

    /** The toast's link: hides the toast, then [open]s the cart. */
    fun openCart(open: () -> Unit) {
        dismissToast()
        open()
    }

    fun dismissToast() {
        toastVisible.value = false
    }

    private companion object {
        const val WISHLIST_LIST_NAME = "wishlist"
    }
}
