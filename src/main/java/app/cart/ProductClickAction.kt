/*
 * On a product click, it first tracks an analytics event with the product, the captured index and
 * the cart list id. It then forwards the product to onProductClicked.
 */
package app.cart

import analytics.AnalyticsTracker
import analyticsevents.ProductClickAnalyticsEvent as ProductClickEvent
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.product.Product

private class ProductClickAction(
    private val index: Int,
    private val onProductClicked: (Product) -> Unit,
) : (Product) -> Unit {
    override fun invoke(product: Product) {
        AnalyticsTracker.track(ProductClickEvent(product, index, ProductListId.CART))
        onProductClicked(product)
    }
}
