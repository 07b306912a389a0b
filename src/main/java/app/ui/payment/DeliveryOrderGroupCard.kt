package app.ui.payment

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.theme.DividerColor
import checkout.DeliveryOrderEntryGroupUiModel

/**
 * One delivery group of the order on the payment page: its title, seller (a marketplace seller's
 * name opens its info with [onSellerClick]), its count, and where it goes: [address] (the cart's
 * marketplace address), [invoiceText] (a digital group's invoice address), else the cart's delivery
 * address, or the group's pickup text when [isPickup].
 */
@Composable
internal fun DeliveryOrderGroupCard(
    modifier: Modifier,
    group: DeliveryOrderEntryGroupUiModel,
    uiState: PaymentUiState,
    isPickup: Boolean,
    address: String? = null,
    invoiceText: AnnotatedString? = null,
    onSellerClick: (String) -> Unit = {},
) {
    Column(modifier.padding(top = 16.dp).fillMaxWidth().border(1.dp, DividerColor, RoundedCornerShape(8.dp)).padding(16.dp)) {
        group.title?.let { Text(it, fontWeight = FontWeight.Bold) }
        group.seller?.let { seller ->
            val shopId = group.deliveryOrderEntryGroup.shopId
            Text(seller, if (shopId != null) Modifier.clickable { onSellerClick(shopId) } else Modifier)
        }
        group.subtitle?.let { Text(it) }
        when {
            invoiceText != null -> Text(invoiceText, Modifier.padding(top = 8.dp))
            isPickup && group.pickupText != null -> Text(group.pickupText, Modifier.padding(top = 8.dp))
            else -> (address ?: uiState.addressText)?.let { Text(it, Modifier.padding(top = 8.dp)) }
        }
    }
}
