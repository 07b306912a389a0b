/*
 * Composable body for a bundle entry in a lazy list. It skips the body when the composer allows
 * skipping and the incoming flags ask for no update. Otherwise it draws the bundle item inside a
 * surface. Trace start and end calls bracket the drawn body only while tracing is active. The
 * class keeps no state beyond its constructor values.
 */
package productdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import bundles.BundleSurface
import bundlestate.BundleState.BundleStateWrapper
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.gardetor.network.model.GardetorBundle
import com.gartetra.gardetor.network.model.GardetorItem
import gardetor.compose.ComposeCallback

/**
 * Lazy list item body for one bundle. It passes every callback unchanged to GardetorBundleListItem,
 * wrapped in BundleSurface.
 */
private class BundleDetailContent(
    private val bundleState: BundleStateWrapper,
    private val onItemToggled: (GardetorBundle, GardetorItem) -> Unit,
    private val onVariantSelected: (GardetorBundle, GardetorItem) -> Unit,
    private val onDispatch: (ComposeCallback) -> Unit,
    private val onIgnoreBundle: (GardetorBundle) -> Unit,
    private val onBundlesChanged: (List<GardetorBundle>) -> Unit,
    private val onProductClick: (Product) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        contentScope: LazyItemScope,
        composer: Composer,
        contentChangedFlags: Int,
    ) {
        // Returning early also skips both trace calls, so a trace start is never left without its
        // matching end.
        if (contentChangedFlags and 0b10001 == 0b10000 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-530408950, contentChangedFlags, -1, "nl.brisavio.customer.app.ui.productdetail.ProductDetailScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ProductDetailScreen.kt:1132)")
        }
        BundleSurface {
            // The tracking label is a constant, so every bundle drawn through this class reports
            // the same label.
            GardetorBundleListItem(
                bundleState = bundleState,
                onItemToggled = onItemToggled,
                onVariantSelected = onVariantSelected,
                onDispatch = onDispatch,
                onIgnoreBundle = onIgnoreBundle,
                onBundlesChanged = onBundlesChanged,
                onProductClick = onProductClick,
                trackingLabel = "ProductBundle | gardetor",
            )
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
