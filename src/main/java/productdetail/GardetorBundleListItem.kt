/*
 * Builds a composable lambda that shows a VariantSelector for one bundle state and links its
 * callbacks to the caller and to analytics. Selection, change, action and bundle-click callbacks
 * pass straight through. Impression and product-click callbacks first resolve the full Product
 * from wrapper.products by matching product code. Only a resolved product is tracked or forwarded.
 */
package productdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import gardetor.compose.ComposeCallback
import analytics.AnalyticsTracker
import app.analytics.events.GardetorItemClickEvent
import app.analytics.events.GardetorProductClickEvent
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.gardetor.network.model.GardetorBundle
import com.gartetra.gardetor.network.model.GardetorItem
import com.gartetra.gardetor.network.model.GardetorProduct
import gardetor.kv.GardetorUseCase
import gardetor.variantselector.VariantSelector

/**
 * Returns the UI as a lambda rather than drawing it directly, so every parameter is captured and
 * the caller decides where and when the selector is composed.
 */
private fun gardetorBundleItem(
    wrapper: GardetorUseCase.BundleStateWrapper,
    onBundleItemSelected: (GardetorBundle, GardetorItem) -> Unit,
    onBundleItemChanged: (GardetorBundle, GardetorItem) -> Unit,
    onAction: (ComposeCallback) -> Unit,
    onBundleClick: (GardetorBundle) -> Unit,
    onBundlesChanged: (List<GardetorBundle>) -> Unit,
    onProductClick: (Product) -> Unit,
    listName: String
): @Composable () -> Unit = {
    VariantSelector(
        bundleState = wrapper.bundleState,
        hasUseCase = 50,
        modifier = Modifier.padding(top = 16.dp),
        onBundleItemSelected = onBundleItemSelected,
        onBundleItemChanged = onBundleItemChanged,
        onAction = onAction,
        onBundleClick = onBundleClick,
        onBundleImpression = { item: GardetorItem, position: Int ->
            wrapper.products.find { it.code == item.product.code }?.let {
                // An impression is tracked only when some product in wrapper.products has the
                // item's code; otherwise nothing is recorded. The position comes from the
                // selector, not from the product list.
                AnalyticsTracker.track(
                    GardetorItemClickEvent(
                        product = it,
                        position = position,
                        listId = ProductListId.Named(listName)
                    )
                )
            }
        },
        onBundleChanged = { bundles: List<GardetorBundle> ->
            onBundlesChanged(bundles)
        },
        onClick = { gardetorProduct: GardetorProduct ->
            val product = wrapper.products.find { it.code == gardetorProduct.code }
            if (product != null) {
                // The position here is the product's index in wrapper.products, not a selector
                // position. Because product was taken from that same list, indexOf finds an equal
                // element and never returns -1; if equal duplicates exist, it reports the first.
                AnalyticsTracker.track(
                    GardetorProductClickEvent(
                        product = product,
                        position = wrapper.products.indexOf(product),
                        listId = ProductListId.Named(listName)
                    )
                )

                // Runs after tracking, and only for a resolved product, so a click on a code
                // missing from wrapper.products is dropped without tracking or navigation.
                onProductClick(product)
            }
        },
    )
}
