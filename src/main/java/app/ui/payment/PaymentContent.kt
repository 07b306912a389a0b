/*
 * Builds the sheets and parts of the payment page from the payment state and from callbacks. The
 * products overview sheet lists each group of the order by title. The information sheet shows one
 * fixed text. The gift card details show a checked card's number and balance, with a button that
 * uses the card and one that closes. None of these keep state of their own, and every action goes
 * out through the lambdas passed in.
 */
package app.ui.payment

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.ext.formatValue
import app.ui.common.FormStepAction
import app.ui.common.PrimaryButton
import checkout.DeliveryOrderEntryGroupUiModel
import com.gartetra.asw.consumer2.network.model.order.GiftCard
import kotlinx.coroutines.DisposableHandle
import nl.brisavio.customer.R
import theme.AppColors

/** The products of the order's groups, as the overview sheet lists them. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun ProductsOverviewSheet(uiState: PaymentUiState, onSellerInfo: (String) -> Unit) {
    Column(Modifier.padding(16.dp)) {
        // Only each group's title is listed, in bold. A null productsOverview leaves the padded
        // column empty, and a group without a title gives an empty line.
        uiState.productsOverview?.forEach { group ->
            Text(group.title.orEmpty(), fontWeight = FontWeight.Bold)
        }
    }
}

/** What paying on this page means: the information sheet. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun PaymentInfoSheet(uiState: PaymentUiState) {
    // One text from resources, padded by 16dp on every side.
    Text(stringResource(R.string.h8b_payment_info), modifier = Modifier.padding(16.dp))
}

/** The checked gift card: its number and balance, the button that uses it for the cart ([onConfirm]) and one that closes the sheet. */
@Composable
internal fun GiftCardDetails(modifier: Modifier, giftCard: GiftCard, onConfirm: () -> Unit, onClose: () -> Unit) {
    // Stacks the card number, its balance and the two buttons, with 16dp of padding above and
    // below.
    Column(modifier.padding(vertical = 16.dp)) {
        // A card without a number shows an empty bold line and no placeholder.
        Text(giftCard.cardNumber.orEmpty(), fontWeight = FontWeight.Bold)
        // The balance is turned into text by formatValue and put into the resource's placeholder.
        Text(stringResource(R.string.h8b_gift_card_balance, giftCard.balance.formatValue()))
        // A full-width primary button with white text; tapping it only calls onConfirm, and
        // anything that happens after that is up to the caller.
        PrimaryButton(
            stringResource(R.string.h8b_gift_card_use),
            TextStyle(color = Color.White),
            Modifier.fillMaxWidth().padding(top = 16.dp),
            onClick = onConfirm,
        )
        // Tapping this only calls onClose; the sheet itself is not dismissed here.
        TextButton(onClick = onClose, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.h11c_gift_card_close)) }
    }
}
