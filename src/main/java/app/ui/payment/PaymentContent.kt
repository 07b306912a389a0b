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

/**
 * The payment page's body: the amount to pay, paying part with points, the cart's payment modes
 * (the gift card opens its sheet), the newsletter consent where the order offers it, the payment's
 * error, and the button that places the order, enabled once a mode is chosen.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
internal fun PaymentContent(
    modifier: Modifier,
    paddingValues: PaddingValues,
    uiState: PaymentUiState,
    onlyFirstParty: Boolean,
    firstPartyGroup: DeliveryOrderEntryGroupUiModel?,
    onlyThirdParty: Boolean,
    thirdPartyGroups: List<DeliveryOrderEntryGroupUiModel>?,
    onlyDigital: Boolean,
    digitalGroups: List<DeliveryOrderEntryGroupUiModel>?,
    hasAllGroups: Boolean,
    hasFirstAndThirdParty: Boolean,
    hasFirstPartyAndDigital: Boolean,
    hasThirdPartyAndDigital: Boolean,
    onSellerInfo: (String) -> Unit,
    switchPayWithPoints: (Boolean) -> Unit,
    onGetProductsOverview: () -> Unit,
    onConsentSwitch: (ConsentType, Boolean) -> Unit,
    onTermsCheck: (ConsentType) -> Unit,
    onOpenLink: (String) -> Unit,
    onProceed: () -> Unit,
    onShowTooltip: () -> Unit,
    context: Context,
    onTooltip: (FormStepAction) -> Unit,
    onPaymentModeSelect: (PaymentOption) -> Unit,
    onDeleteGiftCardFromCart: (GiftCard) -> Unit,
    onShowGiftCards: () -> Unit,
) {
    val cart = uiState.cartUiModel?.cart
    Column(modifier = modifier.fillMaxWidth().padding(paddingValues).verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(stringResource(R.string.h8b_payment_title), fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.h8b_payment_to_pay, cart?.totalPrice.formatValue()), modifier = Modifier.padding(top = 8.dp))
        uiState.payWithPointsUiModel?.takeIf { it.isEnabled }?.let { points ->
            Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.h8b_payment_points, points.entry?.points ?: 0, points.entry?.discount.formatValue()),
                    modifier = Modifier.weight(1f),
                )
                Switch(checked = (cart?.payWithPoints ?: 0) > 0, onCheckedChange = switchPayWithPoints)
            }
        }
        uiState.paymentModeList?.forEach { option ->
            renderPaymentMode(
                paymentModeUiModel = option,
                price = cart?.totalPrice,
                onSelect = { onPaymentModeSelect(option) },
                onGiftCardMethodSelect = onShowGiftCards,
                onDeleteGiftCard = { onDeleteGiftCardFromCart(GiftCard(cardNumber = it.cardNumber, cardPin = it.cardPin)) },
            )
        }
        if (uiState.showNewsletter) {
            PaymentTermsAndConditionsComposable(
                modifier = Modifier.padding(top = 16.dp),
                title = stringResource(R.string.h8b_payment_newsletter_title),
                subtitle = stringResource(R.string.h8b_payment_newsletter_text),
                checked = uiState.currentSelectedConsents?.contains(ConsentType.NEWSLETTER) == true,
                onCheck = { onTermsCheck(ConsentType.NEWSLETTER) },
            )
        }
        (uiState.alert ?: uiState.paymentErrorTitle)?.let {
            Text(it, color = AppColors.error, modifier = Modifier.padding(top = 16.dp))
        }
        PrimaryButton(
            stringResource(R.string.h8b_payment_pay),
            TextStyle(color = Color.White),
            Modifier.fillMaxWidth().padding(top = 24.dp),
            enabled = uiState.paymentModeList?.any { it.isSelected } == true && !uiState.isLoading,
            onClick = onProceed,
        )
    }
}

/** The products of the order's groups, as the overview sheet lists them. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun ProductsOverviewSheet(uiState: PaymentUiState, onSellerInfo: (String) -> Unit) {
    Column(Modifier.padding(16.dp)) {
        uiState.productsOverview?.forEach { group ->
            Text(group.title.orEmpty(), fontWeight = FontWeight.Bold)
        }
    }
}

/** What paying on this page means: the information sheet. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun PaymentInfoSheet(uiState: PaymentUiState) {
    Text(stringResource(R.string.h8b_payment_info), modifier = Modifier.padding(16.dp))
}

/** The gift card's number and pin, checked at the shop with [onGiftCardDetail]. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun GiftCardManualAddScreen(onGiftCardDetail: (String) -> Unit, navController: NavHostController, onContainerColor: (Color) -> Unit) {
    var number by remember { mutableStateOf("") }
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.h8b_gift_card_title), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(
            value = number,
            onValueChange = { number = it },
            label = { Text(stringResource(R.string.h8b_gift_card_number)) },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        )
        PrimaryButton(
            stringResource(R.string.h8b_gift_card_check),
            TextStyle(color = Color.White),
            Modifier.fillMaxWidth().padding(top = 16.dp),
            enabled = number.isNotBlank(),
            onClick = { onGiftCardDetail(number.trim()) },
        )
    }
}

/** The checked gift card: its balance, and the button that uses it for the cart. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun GiftCardDetailsScreen(
    uiState: PaymentUiState,
    onContainerColor: (Color) -> Unit,
    onAddGiftCardToCart: (GiftCard) -> Unit,
    hideSheet: (() -> DisposableHandle)?,
    onClose: () -> Unit,
) {
    val giftCard = uiState.giftCardInfo ?: return
    // The card's pin is asked when it is used: the shop checks it as it adds the card to the cart.
    var pin by remember { mutableStateOf("") }
    Column(Modifier.padding(16.dp)) {
        Text(giftCard.cardNumber.orEmpty(), fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.h8b_gift_card_balance, giftCard.balance.formatValue()))
        OutlinedTextField(
            value = pin,
            onValueChange = { pin = it },
            label = { Text(stringResource(R.string.h8b_gift_card_pin)) },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        )
        PrimaryButton(
            stringResource(R.string.h8b_gift_card_use),
            TextStyle(color = Color.White),
            Modifier.fillMaxWidth().padding(top = 16.dp),
            enabled = pin.isNotBlank(),
            onClick = {
                onAddGiftCardToCart(giftCard.copy(cardPin = pin.trim()))
                onClose()
            },
        )
    }
}

/** The gift card's number as read from the card: typed here, as no camera scan runs in this sheet. */
@Composable
internal fun GiftCardScanScreen(onGiftCardDetail: (String) -> Unit, navController: NavHostController, onContainerColor: (Color) -> Unit) =
    GiftCardManualAddScreen(onGiftCardDetail, navController, onContainerColor)
