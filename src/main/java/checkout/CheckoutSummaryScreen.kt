/*
 * Draws the page shown when the pickup store lacks some of the cart's products: a close icon, then
 * the lists of available and missing products filling the free height, then a continue button.
 * Closing and continuing are both left to the callbacks, and continuing is possible only while at
 * least one product is available.
 */
package checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.ui.common.PrimaryButton
import app.ui.utils.clickableRippleEffect
import app.uimodel.OrderEntryUiModel
import nl.brisavio.customer.R
import plp.utils.MissingProductsComposable

/**
 * The pickup store lacks some of the cart's products: the products it has and those it has not,
 * and a button to go on with the ones it has.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun CheckoutSummaryScreen(
    modifier: Modifier,
    missingProducts: List<OrderEntryUiModel>,
    availableProducts: List<OrderEntryUiModel>,
    isOnlyDelivery: Boolean,
    onClose: () -> Unit,
    onDeliveryOptionsLoaded: () -> Unit,
) {
    Column(modifier.background(Color.White)) {
        // tint Unspecified keeps the drawable's own colours. The click handler comes after the
        // padding, so only the icon itself takes the tap, not its 16dp margin.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "close icon",
            modifier = Modifier.align(Alignment.End).padding(16.dp).clickableRippleEffect(onClose),
            tint = Color.Unspecified,
        )
        // weight(1f) gives the product lists all the height left by the icon and the button, which
        // keeps the button at the bottom.
        MissingProductsComposable(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.h8e_missing_products_title),
            availableProducts = availableProducts,
            missingProducts = missingProducts,
        )
        // With no available products there is nothing to go on with, so the button is disabled;
        // otherwise the tap goes to onDeliveryOptionsLoaded.
        PrimaryButton(
            stringResource(R.string.h8e_missing_products_continue),
            TextStyle(color = Color.White),
            Modifier.fillMaxWidth().padding(16.dp),
            enabled = availableProducts.isNotEmpty(),
            onClick = onDeliveryOptionsLoaded,
        )
    }
}
