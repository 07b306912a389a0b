/*
 * Composable body for an animated visibility block that shows a product's price section. It reads
 * the price and stock flag from the detail state. Only when a price exists and the product is not
 * out of stock does it render a column. The column holds the supplied content lambda with a white
 * padded modifier, then the price, then a 16 dp spacer. Trace events bracket the body while
 * tracing is active.
 */
package productdetail

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.J_2
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors

private class AnimatedPriceContent(
    private val productDetailState: ProductDetailUiState,
    private val content: Function3<Modifier, Composer, Int, Unit>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        it: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(-500156926, it, -1, "nl.brisavio.customer.app.ui.productdetail.ProductDetailScreen.<anonymous>.<anonymous>.<anonymous> (ProductDetailScreen.kt:1237)")
        }
        val product = productDetailState.productUiState?.product
        val price = product?.price
        // An isOutOfStock of null counts as in stock, since only true hides the section; a null
        // price hides it regardless of stock.
        if (price != null && productDetailState.productUiState?.isOutOfStock != true) {
            composer.startReplaceGroup(674348823)

            Column {
                content(
                    Modifier
                        .background(AppColors.white)
                        .padding(top = 16.dp)
                        .padding(horizontal = 16.dp),
                    composer,
                    54,
                )

                // The non-null assertion holds because a non-null price can only come from a
                // non-null productUiState.
                renderPrice(productDetailState.productUiState!!.priceUiState, composer, 0)
                Spacer(J_2.i(Modifier, 16.dp))
            }
            composer.endReplaceGroup()
        } else {
            // The hidden branch still opens and closes its own keyed group, so toggling visibility
            // swaps one group for the other.
            composer.startReplaceGroup(674851426)
            composer.endReplaceGroup()
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
