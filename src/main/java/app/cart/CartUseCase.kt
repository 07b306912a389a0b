package app.cart

import android.net.Uri
import app.network.repository.CartRepository
import app.productlist.ProductListId
import app.uimodel.CartAction
import app.uimodel.CartCheckReason
import app.uimodel.CartState
import app.uimodel.OrderEntryUiModel
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.product.Product
import errors.CheckoutError
import app.store.DeliveryOption
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.PayWithGiftCardRequest
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.network.controller.addGiftCard
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import prefs.CartSharedPreferences

/**
 * The cart screen's work on the online cart (through [cartRepository], which reads the cart again
 * after every change) and on the offline shopping list (kept in [cartSharedPreferences]). Results
 * go back through the callers' callbacks.
 */
class CartUseCase(
    private val cartRepository: CartRepository,
    private val cartSharedPreferences: CartSharedPreferences,
) {
    /** The last online entry removed, so that restore() can put it back. */
    private var removedEntry: OrderEntryUiModel? = null

    /** Reads the cart (unless offline) and then reports every state the repository holds, until cancelled. */
    suspend fun collectCart(
        selectEntries: Boolean,
        disconnected: Boolean,
        cartMerge: Boolean,
        onCartLoading: (Boolean) -> Unit,
        onCartUpdated: (CartState, CheckoutError?) -> Unit,
        onCartUpdateCompleted: () -> Unit,
    ) {
        if (!disconnected) cartRepository.refreshCart()
        cartRepository.state.collect { state ->
            onCartLoading(state.isLoading)
            if (!state.isLoading) {
                onCartUpdated(toCartState(state.cart, cartSharedPreferences.offlineEntries, selectEntries), null)
                onCartUpdateCompleted()
            }
        }
    }

    /** The screen's state for [cart] with the shopping list [offlineEntries]. */
    fun updateCart(
        cart: Cart,
        offlineEntries: List<CartAction>,
        onStateUpdated: (CartState, CheckoutError?) -> Unit,
    ) {
        onStateUpdated(toCartState(cart, offlineEntries, selectEntries = false), null)
    }

    fun reset(onReset: () -> Unit) {
        removedEntry = null
        onReset()
    }

    suspend fun deleteAllItems(onSuccess: () -> Unit, onFailure: (CheckoutError?) -> Unit) {
        val codes = cartRepository.state.value.cart?.entries?.mapNotNull { it.product?.code }.orEmpty()
        deleteProducts(codes, onSuccess, onFailure)
    }

    suspend fun deleteForbiddenItems(onSuccess: () -> Unit, onFailure: (CheckoutError?) -> Unit) {
        val state = cartRepository.state.value
        val codes = state.cart?.entries?.mapNotNull { it.product?.code }?.filter { state.isForbidden(it) }.orEmpty()
        deleteProducts(codes, onSuccess, onFailure)
    }

    private suspend fun deleteProducts(codes: List<String>, onSuccess: () -> Unit, onFailure: (CheckoutError?) -> Unit) {
        if (codes.isNotEmpty()) cartRepository.deleteItems(productCodes = codes)
        val left = cartRepository.state.value.cart?.entries?.count { it.product?.code in codes } ?: 0
        if (left == 0) onSuccess() else onFailure(CheckoutError(message = "$left entries were not deleted"))
    }

    /** Removes the entry; it is kept for restore(), and the restore popup is asked for. */
    suspend fun deleteEntry(
        cartEntry: OrderEntryUiModel,
        onStartLoading: () -> Unit,
        onRestorePopupRequest: () -> Unit,
        onDeleteSuccess: () -> Unit,
        onDeleteError: (CheckoutError?) -> Unit,
    ) {
        val product = cartEntry.entry?.product ?: return onDeleteError(null)
        onStartLoading()
        when (val result = cartRepository.updateQuantity(product, 0)) {
            is CartRepository.Result.Success -> {
                removedEntry = cartEntry
                onRestorePopupRequest()
                // The popup offers the restore for three seconds; a restore in that time ends it instead.
                delay(3_000L)
                if (removedEntry === cartEntry) onDeleteSuccess()
            }
            is CartRepository.Result.Error -> onDeleteError(result.exception.toError())
        }
    }

    /** Puts the last removed entry back with its quantity; one the shop refuses is kept for another try. */
    suspend fun restore(onStartLoading: () -> Unit, onSuccess: () -> Unit, onError: (CheckoutError?) -> Unit) {
        onStartLoading()
        val entry = removedEntry
        removedEntry = null
        val product = entry?.entry?.product
        val result = if (entry == null || product == null) null else cartRepository.updateQuantity(product, entry.quantity)
        if (result !is CartRepository.Result.Error) return onSuccess()
        removedEntry = entry
        onError(result.exception.toError())
    }

    /** Reads the cart again, so the entry shows the shop's current data. */
    suspend fun reloadEntry(entry: OrderEntryUiModel, onFailure: (CheckoutError?) -> Unit) {
        cartRepository.refreshCart()
        if (cartRepository.state.value.cart?.entries?.none { it.entryNumber == entry.entry?.entryNumber } == true) {
            onFailure(CheckoutError(message = "Entry ${entry.entryNumber} is no longer in the cart"))
        }
    }

    /** Ticks or unticks a row: an online entry in the state, a shopping-list item in the stored list. */
    fun toggleEntrySelection(
        cartCheckReason: CartCheckReason,
        showSelection: Boolean,
        shownEntries: List<OrderEntryUiModel>? = null,
        onEntrySelectionChange: (List<CartAction>?, List<OrderEntryUiModel>?) -> Unit,
    ) {
        val state = toCartState(cartRepository.state.value.cart, cartSharedPreferences.offlineEntries, selectEntries = false)
        // The entries shown keep their ticks (the cart's own are built unticked).
        val entries = shownEntries ?: state.entries
        when (cartCheckReason) {
            is CartAction -> {
                cartSharedPreferences.setSelected(cartCheckReason.code, showSelection)
                onEntrySelectionChange(cartSharedPreferences.offlineEntries, entries)
            }
            is OrderEntryUiModel -> onEntrySelectionChange(
                state.offlineEntries,
                entries?.map { if (it.entry == cartCheckReason.entry) it.copy(isSelected = showSelection) else it },
            )
        }
    }

    /** Sets the entry to [qty] (0 removes it); the shop caps it at the product's maxOrderQuantity. */
    suspend fun updateEntry(
        position: Int,
        cartEntry: OrderEntryUiModel,
        qty: Int,
        productListId: ProductListId,
        onStartLoading: () -> Unit,
        onUpdateSuccess: () -> Unit,
        onUpdateError: (CheckoutError?) -> Unit,
    ) {
        val product = cartEntry.entry?.product ?: return onUpdateError(null)
        onStartLoading()
        report(cartRepository.updateQuantity(product, qty), onUpdateSuccess, onUpdateError)
    }

    /** Adds [qty] of the product to what the cart holds already. */
    suspend fun addToCart(
        productCode: String,
        qty: String,
        fromSuperdeal: Boolean,
        errorCallback: (CheckoutError?) -> Unit,
    ) {
        val result = add(productCode, qty.toIntOrNull() ?: 1)
        if (result is CartRepository.Result.Error) errorCallback(result.exception.toError())
    }

    /**
     * An add-to-cart link: ".../addtocart?productId=100001&quantity=2&productId=300002&quantity=1"
     * adds each product with the quantity after it (1 when missing). A refused product doesn't stop
     * the others; the refusal is reported once all are added, on the main thread, so that it comes
     * after the screen's cart update (which clears the error) of the cart read after the last add.
     */
    suspend fun processDeepLink(
        url: String,
        onStartLoading: () -> Unit,
        onUpdateSuccess: (String, Double, Int) -> Unit,
        onUpdateError: (CheckoutError?) -> Unit,
    ) {
        val uri = Uri.parse(url)
        val codes = uri.getQueryParameters("productId")
        val quantities = uri.getQueryParameters("quantity")
        if (codes.isEmpty()) return onUpdateError(CheckoutError(message = "No product in $url"))
        onStartLoading()
        var refusal: CheckoutError? = null
        codes.forEachIndexed { index, code ->
            val quantity = quantities.getOrNull(index)?.toIntOrNull() ?: 1
            when (val result = add(code, quantity)) {
                is CartRepository.Result.Success -> {
                    val entry = cartRepository.state.value.cart?.entries?.firstOrNull { it.product?.code == code }
                    onUpdateSuccess(code, entry?.basePrice?.value ?: 0.0, quantity)
                }
                is CartRepository.Result.Error -> refusal = result.exception.toError()
            }
        }
        refusal?.let { withContext(Dispatchers.Main.immediate) { onUpdateError(it) } }
    }

    /** Reads the cart again. */
    suspend fun refresh() = cartRepository.refreshCart()

    /**
     * Collects the cart for the payment screen as [collectCart] does: the cart is always read
     * in full, payment fields included, whatever [getPaymentParams] says.
     */
    suspend fun startCollect(
        getPaymentParams: Boolean,
        onLoadingChanged: (Boolean) -> Unit,
        onStateUpdated: (CartState) -> Unit,
        onFinished: () -> Unit,
    ) = collectCart(
        selectEntries = false,
        disconnected = false,
        cartMerge = false,
        onCartLoading = onLoadingChanged,
        onCartUpdated = { state, _ -> onStateUpdated(state) },
        onCartUpdateCompleted = onFinished,
    )

    /** Pays part of the cart with the gift card [cardNumber] and its [pin]; a refusal throws. */
    suspend fun addGiftCard(cardNumber: String, pin: String) {
        val cartController = ConsumerApp.get().apiServices.cartController
        val response = callNetwork {
            cartController.addGiftCard(
                cartController.userId, cartController.cartId,
                PayWithGiftCardRequest(giftCardNumber = cardNumber, giftCardPin = pin), FieldsRequested.DEFAULT,
            )
        }
        if (!response.isSuccessful) throw response.exception ?: IllegalStateException("gift card $cardNumber refused")
    }

    /**
     * The order the paid cart became (placed before the payment): the customer's newest order.
     * The cart is read again, as the shop replaced the paid one. [deliveryPromises] were set on the
     * cart when chosen. Throws when there is no order.
     */
    suspend fun proceed(deliveryPromises: List<DeliveryOption>?): Order {
        val response = ConsumerApp.get().apiServices.orderController.getUserOrderHistory(fields = FieldsRequested.FULL, pageSize = 1)
        cartRepository.refreshCart()
        return response.body?.orders?.firstOrNull()
            ?: throw response.exception ?: IllegalStateException("no order placed")
    }

    private suspend fun add(productCode: String, quantity: Int): CartRepository.Result {
        val inCart = cartRepository.state.value.cart?.entries?.firstOrNull { it.product?.code == productCode }
        return cartRepository.updateQuantity(Product(code = productCode), (inCart?.quantity?.toInt() ?: 0) + quantity)
    }

    private fun report(result: CartRepository.Result, onSuccess: () -> Unit, onError: (CheckoutError?) -> Unit) {
        when (result) {
            is CartRepository.Result.Success -> {
                val modification = result.data as? CartModification
                // The shop took less than asked (e.g. over maxOrderQuantity): the cart holds what it took.
                if (modification?.statusCode != null && modification.statusCode != "success") {
                    onError(CheckoutError(message = modification.statusMessage ?: modification.statusCode))
                } else {
                    onSuccess()
                }
            }
            is CartRepository.Result.Error -> onError(result.exception.toError())
        }
    }

    private fun Exception?.toError() = this?.let { CheckoutError.from(it) } ?: CheckoutError()

    private fun toCartState(cart: Cart?, offlineEntries: List<CartAction>, selectEntries: Boolean) = CartState(
        cart = cart,
        entries = cart?.entries?.map { OrderEntryUiModel(entry = it, isSelected = selectEntries) },
        offlineEntries = offlineEntries,
    )
}
