/*
 * Renders the checkout section for third-party delivery groups. It shows an optional title and a
 * fixed heading, then either a hint with a divider or the marketplace delivery address block, then
 * one card per group. Each card can be followed by a delivery-days estimate from the group's
 * selected shipping option, and then a divider. Card taps forward the whole group through
 * onProductsList. Shop taps forward the group's shop id through onShopSelected only when that id
 * is non-null.
 */
package checkout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.order.confirmation.DeliveryGroupCard
import app.ui.theme.AppFontFamily
import app.ui.theme.DividerColor
import app.ui.theme.TextPrimaryColor
import app.ui.utils.ignoreHorizontalPadding
import nl.brisavio.customer.R

@Composable
fun CheckoutThirdPartyMultipleItems(
    modifier: Modifier = Modifier,
    uiState: CheckoutUiState,
    showHeader: Boolean = true,
    showDeliveryInfo: Boolean = true,
    thirdPartyDeliveryOrderEntryGroups: List<DeliveryOrderEntryGroupUiModel>,
    onProductsList: (DeliveryOrderEntryGroupUiModel) -> Unit,
    onAddressEdit: () -> Unit,
    onShopSelected: (String) -> Unit = {},
) {
    // The column's top padding is fixed at 16dp, and the title adds its own 32dp above itself when
    // shown.
    Column(
        modifier = modifier
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 0.dp,
            ),
    ) {
        if (showHeader) {
            CheckoutSectionTitle(
                Modifier
                    .ignoreHorizontalPadding(16.dp)
                    .padding(top = 32.dp),
                stringResource(R.string.checkout_delivery_other),
            )
        }
        // The heading always shows, with 16dp above it under a title and no gap when there is no
        // title.
        Text(
            text = stringResource(R.string.checkout_delivery_header),
            modifier = Modifier.padding(
                top = if (showHeader) 16.dp else 0.dp
            ),
            style = TextStyle(
                color = TextPrimaryColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
                lineHeight = 30.sp,
            )
        )
        // showDeliveryInfo chooses between the generic hint with a divider and the address block
        // with its edit action, so the two never appear together.
        if (showDeliveryInfo) {
            Text(
                text = stringResource(id = R.string.checkout_delivery_other_hint),
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(
                    color = TextPrimaryColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFontFamily,
                    lineHeight = 20.sp,
                )
            )
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                thickness = 1.dp,
                color = DividerColor
            )
        } else {
            // The address is fetched three times here: once for the block and once for each name
            // part. If it is null, the block gets null and the name is a single space.
            val address = uiState.getMarketplaceDeliveryAddress()
            val name = buildString {
                append("${uiState.getMarketplaceDeliveryAddress()?.firstName ?: ""}")
                append(" ")
                append("${uiState.getMarketplaceDeliveryAddress()?.lastName ?: ""}")
            }
            DeliveryAddressBlock(
                modifier = Modifier.padding(top = 16.dp),
                name = name,
                address = address,
                onEditClick = onAddressEdit
            )
        }
        // For each group in list order the section shows a card, an optional estimate note and a
        // divider.
        thirdPartyDeliveryOrderEntryGroups.forEach { group ->
            DeliveryGroupCard(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                true,
                true,
                true,
                TextStyle(
                    color = TextPrimaryColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    lineHeight = 30.sp,
                ),
                4.dp,
                group = group.toUiModel(),
                onClick = { notifyProductsSelected(onProductsList, group) },
                onShopClick = { notifyShopSelected(group, onShopSelected) },
            )
            // from holds maxDeliveryDays and to holds minDeliveryDays, so the text below prints
            // the minimum first.
            val from = group.deliveryOrderEntryGroup.selectedShippingOption?.maxDeliveryDays
            val to = group.deliveryOrderEntryGroup.selectedShippingOption?.minDeliveryDays
            // The estimate is skipped unless a shipping option is selected and both day bounds are
            // set.
            if (from != null && to != null) {
                val dateRange = buildAnnotatedString {
                    // A single day count when min and max match, otherwise "min - max"
                    val days = buildString {
                        // Both bounds are compared after toInt(). For example, min 2 and max 5
                        // print "2 - 5", and min 3 and max 3 print "3".
                        if (to.toInt() != from.toInt()) {
                            append("${to.toInt()}")
                            append(" - ")
                            append("${from.toInt()}")
                        } else {
                            append("${to.toInt()}")
                        }
                    }
                    // The day text is filled into the estimate format string, and the note also
                    // gets a separate info string as its third argument.
                    append(stringResource(R.string.checkout_delivery_estimate, days))
                }
                CheckoutNoteText(
                    Modifier.padding(top = 16.dp),
                    dateRange,
                    stringResource(R.string.checkout_delivery_estimate_info),
                )
            }
            HorizontalDivider(
                modifier = Modifier
                    .padding(top = 24.dp),
                thickness = 1.dp,
                color = DividerColor
            )
        }
    }
}

/**
 * Passes the tapped group to the caller's callback unchanged.
 */
private fun notifyProductsSelected(
    onProductsList: (DeliveryOrderEntryGroupUiModel) -> Unit,
    group: DeliveryOrderEntryGroupUiModel
) {
    onProductsList.invoke(group)
}

private fun notifyShopSelected(
    group: DeliveryOrderEntryGroupUiModel,
    onShopSelected: (String) -> Unit,
) {
    // A group without a shop id ignores the shop tap, so neither a null id nor the default empty
    // callback does anything.
    group.deliveryOrderEntryGroup.shopId?.let { shopId ->
        onShopSelected(shopId)
    }
}
