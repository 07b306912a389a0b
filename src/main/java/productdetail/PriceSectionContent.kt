/*
 * Renders the price area of a product detail list item, choosing between a notify-me button for
 * out-of-stock assortment products and the caller-supplied content. The composable ItemContent
 * reads productDetailUiState on each composition, and the button routes taps through
 * onButtonClick, which either runs onClick or raises flagState. Whenever the caller's content is
 * shown, secondFlagState is set to true once and the state's status event is passed to
 * StatusEventHandler.
 */
package productdetail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ext.isAssortment
import app.offers.ScanResult
import app.ui.common.KVButtonLayout
import theme.AppColors
import theme.FontFamilies

class PriceSectionContent(
    private val productDetailUiState: ProductDetailUiState,
    private val onClick: () -> Unit,
    private val content: @Composable (Modifier) -> Unit,
    private val flagState: MutableState<Boolean>,
    private val secondFlagState: MutableState<Boolean>
) {

    /**
     * Runs the action only for logged-in users and otherwise sets flagState to true instead;
     * productUiState is force-unwrapped, so calling this while it is null throws.
     */
    private fun onButtonClick(
        productDetailUiState: ProductDetailUiState,
        onClick: () -> Unit,
        flagState: MutableState<Boolean>
    ) {
        if (productDetailUiState.productUiState!!.isLoggedUser)
            onClick()
        else
            flagState.value = true
    }

    @Composable
    fun LazyItemScope.ItemContent() {
        val uiState = productDetailUiState.productUiState
        val productPrice = uiState?.product?.price
        // The section shows when a price exists, or when the product is a loyalty product whose
        // points are not negative; null points count as 0, so a loyalty product with no points
        // value still qualifies, while one with -1 points does not.
        if (productPrice != null ||
            (uiState?.product?.isLoyaltyProduct == true && (uiState?.product?.loyaltyProductPoints ?: 0) >= 0)
        ) {
            // Either side of the condition above needs uiState to be non-null, so this unwrap
            // holds.
            if (uiState!!.isOutOfStock) {
                // Out-of-stock products that are not assortment render nothing here.
                if (uiState.product.isAssortment) {
                    // The button is enabled only while notifyStatus is ScanResult.None; any other
                    // status switches it to the grey gradient, the filled ring icon and the
                    // already-notified text.
                    KVButtonLayout(
                        enabled = uiState.notifyStatus == ScanResult.None,
                        text = stringResource(
                            id =
                                if (uiState.notifyStatus == ScanResult.None) R.string.notification_button_out_of_stock_assortment
                                else R.string.notify_status_product_you_will_be_notified_assortment
                        ),
                        textStyle = TextStyle(
                            color = AppColors.black(),
                            fontSize = 21.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = FontFamilies.headlineFont(),
                            lineHeight = 24.sp,
                        ),
                        modifier = Modifier.Companion
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        height = 48.dp,
                        gradientStart = if (uiState.notifyStatus == ScanResult.None) AppColors.primaryButton() else AppColors.greyDeactivatedButton(),
                        gradientEnd = if (uiState.notifyStatus == ScanResult.None) AppColors.primaryButtonDisabled() else AppColors.greyDeactivatedButton(),
                        icon = painterResource(
                            id = if (uiState.notifyStatus == ScanResult.None) R.drawable.ring_new_fill else R.drawable.ring_fill
                        ),
                        onClick = {
                            onButtonClick(
                                productDetailUiState, onClick, flagState
                            )
                        }
                    )

                    content(
                        Modifier
                            .padding(top = 16.dp)
                    )
                    // Keyed on Unit, this runs once when the item enters composition, not on every
                    // recomposition.
                    LaunchedEffect(Unit) {
                        secondFlagState.value = true
                    }
                    StatusEventHandler(uiState.statusEvent)
                }
            } else {
                content(
                    Modifier
                        .padding(top = 16.dp)
                )
                LaunchedEffect(Unit) {
                    secondFlagState.value = true
                }
                StatusEventHandler(uiState.statusEvent)
            }
        }
    }
}
