package app.network.repository

import android.content.Context
import app.cart.CartType
import app.uimodel.CartState
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.network.controller.CartController
import com.gartetra.asw.consumer2.network.network.controller.addToCart
import com.gartetra.asw.consumer2.network.network.controller.mergeCart
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.gartetra.asw.consumer2.network.network.controller.updateEntry
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The customer's online cart. Every change is followed by a fresh read, so [state] shows the cart
 * as the shop holds it.
 */
class CartRepository(private val app: ConsumerApp) {

    sealed class Result {
        data class Success(val data: Any?) : Result()
        data class Error(val exception: Exception?) : Result()
    }

    sealed class UpdateResult {
        data object Success : UpdateResult()
        data class Error(val exception: Exception?) : UpdateResult()
    }

    private val cartController: CartController
        get() = app.apiServices.cartController

    private val mutableState = MutableStateFlow(CartState())
    val state: StateFlow<CartState> = mutableState.asStateFlow()

    /** Which cart the cart tab shows: the online cart or the shopping list (with online items). */
    var cartType: CartType = CartType.ONLINE

    /** Where a guest's cart is kept between starts: the "anonymous" user's cart, by its guid. */
    private val guestCart = app.getSharedPreferences("cart_preferences", Context.MODE_PRIVATE)

    /**
     * Points the controller at the customer's cart: signed in, the user's current cart, into which
     * the cart kept as a guest is merged first; a guest, the "anonymous" user's cart by its guid,
     * made when [create] and there is none. False for a guest without a cart.
     */
    private suspend fun selectCart(create: Boolean = false): Boolean {
        val controller = cartController
        var guid = guestCart.getString(KEY_GUEST_CART, null)
        if (app.isLoggedUser()) {
            if (guid != null && callNetwork { controller.mergeCart("current", guid, null, "current", FieldsRequested.FULL) }.isSuccessful) {
                guestCart.edit().remove(KEY_GUEST_CART).apply()
            }
            controller.userId = "current"
            controller.cartId = "current"
            return true
        }
        if (guid == null && create) {
            guid = callNetwork { controller.service.createCart("anonymous", "", "", FieldsRequested.FULL) }.body?.guid
            guestCart.edit().putString(KEY_GUEST_CART, guid).apply()
        }
        controller.userId = "anonymous"
        controller.cartId = guid ?: return false
        return true
    }

    /** Changes made through [updateQuantity] and [deleteItems]: a read begun before one is older than the read after it. */
    private val changes = AtomicInteger()

    /** A failed read keeps the cart already shown, and so does a read overtaken by a change; a guest without a cart has none. */
    suspend fun refreshCart() {
        val seen = changes.get()
        mutableState.update { it.copy(isLoading = true) }
        if (!selectCart()) return mutableState.update { it.copy(isLoading = false, cart = null) }
        val response = cartController.createOrFetchCart(cartController.cartId)
        mutableState.update { it.copy(isLoading = false, cart = if (response.isSuccessful && seen == changes.get()) response.body else it.cart) }
    }

    suspend fun updateCart() = refreshCart()

    /**
     * Sets the product's quantity in the cart: a product not in the cart is added, a quantity of 0
     * or less removes its entry, any other changes the entry. Success carries the shop's cart
     * modification (none for a removal).
     */
    suspend fun updateQuantity(product: Product, quantity: Int): Result {
        if (!selectCart(create = quantity > 0)) return Result.Success(null)
        val entry = mutableState.value.cart?.entries?.firstOrNull { it.product?.code == product.code }
        val response: ResponseApi<Any?, *> = when {
            entry == null && quantity <= 0 -> return Result.Success(null)
            entry == null -> callNetwork {
                cartController.addToCart(null, cartController.userId, cartController.cartId,
                    OrderEntry(quantity = quantity.toLong(), product = Product(code = product.code)))
            }
            quantity <= 0 -> cartController.deleteEntry(entry)
            else -> callNetwork {
                cartController.updateEntry(cartController.userId, cartController.cartId,
                    OrderEntry(entryNumber = entry.entryNumber, quantity = quantity.toLong()))!!
            }
        }
        changes.incrementAndGet()
        refreshCart()
        return if (response.isSuccessful) Result.Success(response.body) else Result.Error(response.exception)
    }

    suspend fun updateCartQuantity(product: Product, quantity: Int): UpdateResult =
        when (val result = updateQuantity(product, quantity)) {
            is Result.Success -> UpdateResult.Success
            is Result.Error -> UpdateResult.Error(result.exception)
        }

    suspend fun deleteItems(productCodes: List<String>) {
        selectCart()
        cartController.deleteEntriesByProductCode(productCodes)
        changes.incrementAndGet()
        refreshCart()
    }

    private companion object {
        const val KEY_GUEST_CART = "guest_cart_guid"
    }
}
