/*
 * Shows a single product inside Compose by hosting an inflated product view with AndroidView, then
 * filling it with name, image, price, rating stars and cart controls. One CartUpdater is kept per
 * composition and shared by all click handlers. Add, increment and decrement clicks go through the
 * CartUpdater, then updateCartControls reads the cart through observe. It toggles between the add
 * button and the quantity controls and passes the cart on to onCartUpdated. Quantity changes read
 * the current number back from the quantity text field, so that field acts as shared state between
 * the handlers.
 */
package ui.gandalf.composable

import cart.CartUpdater
import databinding.ProductViewBinding
import price.ProductPriceBinder
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gartetra.asw.consumer2.network.extension.cart.containsProduct
import com.gartetra.asw.consumer2.network.extension.cart.getProductEntry
import com.gartetra.asw.consumer2.network.extension.product.isOutOfStock
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.aswgandalf.model.GandalfProductOfDayComponent
import app.product.feature.OrderWarning
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.KVUtils

/**
 * Each callback is passed through to the view's listeners unchanged; the composable itself holds
 * no cart state beyond the remembered CartUpdater.
 */
@Composable
fun ProductOfTheDayContent(
    component: GandalfProductOfDayComponent,
    product: Product,
    onProductSelected: (Product) -> Unit,
    onObjectWithUrlSelected: (Uri) -> Unit,
    onCartUpdated: (Cart?) -> Unit,
    onProgress: (Boolean) -> Unit,
    onOrderWarning: (OrderWarning) -> Unit,
) {
    // Remembered so recompositions reuse the same CartUpdater instead of creating one on every
    // update pass.
    val cartUpdater = remember { CartUpdater() }
    
    // Binding happens in update, so the view follows the current product and callbacks on each
    // recomposition.
    AndroidView(
        factory = { context ->
            // Create the product view using XML binding in traditional Views
            val rootView = ProductViewBinding.inflate(LayoutInflater.from(context))
            rootView.root.tag = rootView
            rootView.root
        },
        update = { root ->
            val rootView = root.tag as ProductViewBinding
            
            // Set up the view with product data and callbacks
            setupProductView(
                context = root.context,
                view = rootView,
                product = product,
                cartUpdater = cartUpdater,
                onProductSelected = onProductSelected,
                onObjectWithUrlSelected = onObjectWithUrlSelected,
                onCartUpdated = onCartUpdated,
                onProgress = onProgress,
                onOrderWarning = onOrderWarning
            )
        },
        modifier = Modifier.fillMaxWidth().padding(16.dp)
    )
}

// Binds the product data and the cart controls to the inflated view
private fun setupProductView(
    context: android.content.Context,
    view: ProductViewBinding,
    product: Product,
    cartUpdater: CartUpdater,
    onProductSelected: (Product) -> Unit,
    onObjectWithUrlSelected: (Uri) -> Unit,
    onCartUpdated: (Cart?) -> Unit,
    onProgress: (Boolean) -> Unit,
    onOrderWarning: (OrderWarning) -> Unit
) {
    // Bind basic product information
    view.name.text = KVUtils.toDisplayText(product.name)
    // Falls back to the master brand name when there is no short description.
    view.description.text = KVUtils.toDisplayText(product.shortDescription ?: product.masterBrand?.name)
    
    // Load product image (prefer thumbnail, fallback to first image)
    val imageUrl = product.thumbnailImage?.url ?: product.images?.firstOrNull()?.url
    // imageUrl may still be null here when the product has neither a thumbnail nor any images.
    val resolvedUrl = KVUtils.buildImageUrl(context, imageUrl)
    // The placeholder resource is shown until Glide finishes loading, or if it cannot load the
    // resolved URL.
    Glide.with(context).load(resolvedUrl).apply(RequestOptions().placeholder(2131689472)).into(view.image)
    
    // Bind price
    ProductPriceBinder.bind(view.includePrice, product)
    
    // Bind rating stars
    val rating = product.powerReviewsSummary?.averageRating?.toFloat() ?: 0f
    // List order matters: index 0 is the first star, so ratePos runs from 1 to 5.
    val stars = listOf(view.rating.star1, view.rating.star2, view.rating.star3, view.rating.star4, view.rating.star5)
    stars.forEachIndexed { index, star ->
        val ratePos = index + 1
        // Worked example for rating 3.5: stars 1 to 3 have ratePos at or below 3.5 and are full.
        // Star 4 is half because 4 - 3.5 = 0.5 < 1. Star 5 is unfilled because 5 - 3.5 = 1.5. A
        // missing rating gives 0, so all five stars are unfilled.
        when {
            rating < ratePos -> {
                if (ratePos - rating < 1) {
                    star.setImageResource(R.drawable.star_half)
                } else {
                    star.setImageResource(R.drawable.ic_star_unfilled)
                }
            }
            else -> star.setImageResource(R.drawable.ic_star)
        }
    }
    // Shows "(0)" when there is no review summary or count.
    view.reviewCount.text = "(${product.powerReviewsSummary?.numberOfReviews ?: 0})"
    
    // Handle out of stock scenario
    if (product.isOutOfStock()) {
        // Only the add button is hidden here; the click listeners below are still attached.
        view.controls.addButton.visibility = View.GONE
    } else {
        // Show the cart controls matching the current cart
        updateCartControls(view, product, cartUpdater)
    }
    
    // Set up add to cart button
    view.controls.addButton.setOnClickListener {
        // The first lambda forwards the loading state, and the second re-reads the cart so the
        // controls and onCartUpdated reflect the addition.
        cartUpdater.add(
            product,
            { isLoading -> onProgress(isLoading) },
            {
                updateCartControls(view, product, cartUpdater) { cart ->
                    onCartUpdated(cart)
                }
            }
        )
    }
    
    // Set up increment/decrement buttons
    view.controls.incrementButton.setOnClickListener {
        // An empty or non-numeric field parses as 0, so increment then asks for 1.
        val quantityNumber = parseQuantity(view.controls.quantityText.text)
        onQuantityChanged(product, cartUpdater, quantityNumber, quantityNumber + 1, view, onCartUpdated, onProgress, onOrderWarning)
    }
    
    view.controls.decrementButton.setOnClickListener {
        val quantityNumber = parseQuantity(view.controls.quantityText.text)
        // At a displayed quantity of 1 this asks for 0; CartUpdater.calculate decides the
        // resulting quantity.
        onQuantityChanged(product, cartUpdater, quantityNumber, quantityNumber - 1, view, onCartUpdated, onProgress, onOrderWarning)
    }
    
    // Set up product click
    view.productCard.setOnClickListener {
        onProductSelected(product)
    }
}

// Reads the current cart and switches between the add button and the quantity controls
private fun updateCartControls(
    view: ProductViewBinding,
    product: Product,
    cartUpdater: CartUpdater,
    onCartUpdate: (Cart?) -> Unit = {}
) {
    // The cart is forwarded to onCartUpdate before the views change, including when it is null.
    cartUpdater.observe { updatedCart ->
        onCartUpdate(updatedCart)
        
        // Update UI based on cart state
        if (updatedCart?.containsProduct(product) == true) {
            val productEntry = updatedCart.getProductEntry(product)
            // INVISIBLE rather than GONE keeps the hidden controls' layout space, so swapping them
            // does not shift the row.
            view.controls.addButton.visibility = View.INVISIBLE
            view.controls.incrementButton.visibility = View.VISIBLE
            view.controls.decrementButton.visibility = View.VISIBLE
            view.controls.quantityText.visibility = View.VISIBLE
            // A missing entry shows 0.
            val quantity = productEntry?.quantity ?: 0
            view.controls.quantityText.setText(quantity.toString())
            // Without a maxOrderQuantity the limit is 15; for example, quantity 15 disables
            // increment, while 14 leaves it enabled.
            view.controls.incrementButton.isEnabled = quantity < (product.maxOrderQuantity ?: 15)
        } else {
            view.controls.addButton.visibility = View.VISIBLE
            view.controls.incrementButton.visibility = View.INVISIBLE
            view.controls.decrementButton.visibility = View.INVISIBLE
            view.controls.quantityText.visibility = View.INVISIBLE
        }
    }
}

/**
 * "3" gives 3, while null, "" or "abc" give defaultValue, because toIntOrNull returns null instead
 * of throwing.
 */
fun parseQuantity(text: Editable?, defaultValue: Int = 0): Int {
    return try {
        text?.toString()?.toIntOrNull() ?: defaultValue
    } catch (e: Exception) {
        defaultValue
    }
}

/**
 * Turns a requested quantity into a cart update and passes progress, cart and limit warnings back
 * through the given callbacks.
 */
private fun onQuantityChanged(
    product: Product,
    cartUpdater: CartUpdater,
    previousNumber: Int,
    changedNumber: Int,
    view: ProductViewBinding,
    onCartUpdated: (Cart?) -> Unit,
    onProgress: ((Boolean) -> Unit)?,
    onOrderWarning: (OrderWarning) -> Unit
) {
    // The warning is raised only when the product has a maxOrderQuantity; without one,
    // displayError does nothing.
    val newQuantity = CartUpdater.calculate(product, changedNumber, previousNumber, displayError = {
        product.maxOrderQuantity?.let { maxOrderQuantity ->
            onOrderWarning(OrderWarning(maxOrderQuantity, OrderWarning.WarningType.MAXIMALE))
        }
    })
    // The second lambda writes the new quantity into the text field that later clicks parse; the
    // third refreshes the controls and reports the cart.
    cartUpdater.updateQuantity(product, newQuantity, { onProgress?.invoke(it) }, {
        view.controls.quantityText.setText(newQuantity.toString())
    }, {
        updateCartControls(view, product, cartUpdater) { cart ->
            onCartUpdated(cart)
        }
    })
}
