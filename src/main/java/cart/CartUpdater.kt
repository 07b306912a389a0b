package cart

import app.network.repository.CartRepository
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject

/**
 * Changes the online cart for a product drawn with views (the product of the day) and hands the
 * cart back to it. It works through the app's [CartRepository], so the cart tab sees each change.
 * Callbacks run on the main thread.
 */
class CartUpdater {

    private val cartRepository: CartRepository by inject(CartRepository::class.java)

    /** Nothing cancels this scope: a change under way finishes after the view is gone. */
    private val scope = MainScope()

    /** Puts the product in the cart at its minimum order quantity (at least 1). */
    fun add(product: Product, onProgress: (Boolean) -> Unit, onDone: () -> Unit) {
        updateQuantity(product, (product.minOrderQuantity ?: 1).coerceAtLeast(1), onProgress, {}, onDone)
    }

    /** Hands the cart to [onCart] as soon as no read of it is under way (null before the first read). */
    fun observe(onCart: (Cart?) -> Unit) {
        scope.launch { onCart(cartRepository.state.first { !it.isLoading }.cart) }
    }

    /**
     * Sets the product's quantity in the cart (0 removes it). [onUpdated] runs when the shop took
     * the change, [onDone] after every answer, so the view can show the cart as it now is.
     */
    fun updateQuantity(
        product: Product,
        quantity: Int,
        onProgress: (Boolean) -> Unit,
        onUpdated: () -> Unit,
        onDone: () -> Unit,
    ) {
        scope.launch {
            onProgress(true)
            val result = cartRepository.updateQuantity(product, quantity)
            onProgress(false)
            if (result is CartRepository.Result.Success) onUpdated()
            onDone()
        }
    }

    companion object {
        /** The most of one product a cart takes when the product names no maximum. */
        private const val DEFAULT_MAX_ORDER_QUANTITY = 15

        /**
         * The quantity to ask for when the customer goes from [previousNumber] to [changedNumber]:
         * above the maximum it stays at the maximum and [displayError] runs; below the minimum a
         * step down removes the product (0) and a step up gives the minimum.
         */
        fun calculate(product: Product, changedNumber: Int, previousNumber: Int, displayError: () -> Unit): Int {
            val max = product.maxOrderQuantity ?: DEFAULT_MAX_ORDER_QUANTITY
            val min = (product.minOrderQuantity ?: 1).coerceAtLeast(1)
            return when {
                changedNumber > max -> {
                    displayError()
                    max
                }
                changedNumber < min -> if (changedNumber < previousNumber) 0 else min
                else -> changedNumber
            }
        }
    }
}
