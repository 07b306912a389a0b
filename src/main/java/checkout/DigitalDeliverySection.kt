/*
 * Renders the checkout section for digitally delivered order groups. It shows an optional title,
 * then for each group a card, a note ending with the user's email, and a divider. Tapping a card
 * hands that group back through onProductsList via a private helper. The composable keeps no state
 * of its own and reads only the email from uiState.
 */
package checkout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.order.confirmation.DeliveryGroupCard
import app.ui.theme.AppFontFamily
import app.ui.theme.DividerColor
import app.ui.theme.TextPrimaryColor
import app.ui.utils.ignoreHorizontalPadding
import nl.brisavio.customer.R

@Composable
fun CheckoutDigitalMultipleItems(
    modifier: Modifier = Modifier,
    uiState: CheckoutUiState,
    showHeader: Boolean = true,
    digitalDeliveryOrderEntryGroups: List<DeliveryOrderEntryGroupUiModel>,
    onProductsList: (DeliveryOrderEntryGroupUiModel) -> Unit,
) {
    // The top padding drops to zero when the header is hidden, so the first card sits at the top,
    // while the 16dp side padding stays either way.
    Column(
        modifier = modifier
            .padding(
                start = 16.dp,
                top = if (showHeader) 32.dp else 0.dp,
                end = 16.dp,
                bottom = 0.dp,
            ),
    ) {
        if (showHeader) {
            // The title is given ignoreHorizontalPadding(16.dp), the same 16dp as the column's
            // side padding.
            CheckoutSectionTitle(
                Modifier
                    .ignoreHorizontalPadding(16.dp),
                stringResource(R.string.checkout_delivery_header_digital),
            )
        }
        // Each group emits a card, a note and a divider in list order, so an empty list leaves
        // only the optional header.
        digitalDeliveryOrderEntryGroups.forEach { group ->
            DeliveryGroupCard(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                true,
                true,
                false,
                TextStyle(
                    color = TextPrimaryColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    lineHeight = 30.sp,
                ),
                4.dp,
                group = group.toUiModel(),
                onClick = { notifyProductSelected(onProductsList, group) },
            )
            // The note is a regular-weight hint line, then a newline, then the user's email in
            // bold, all in one annotated string.
            val content = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = TextPrimaryColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    )
                ) {
                    append(stringResource(id = R.string.checkout_delivery_digital_hint))
                }
                append("\n")
                withStyle(
                    SpanStyle(
                        color = TextPrimaryColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                ) {
                    // When userEmail is null the bold span gets no text, so only the hint line and
                    // the newline are shown.
                    append(uiState.userEmail ?: "")
                }
            }
            CheckoutNoteText(
                Modifier
                    .padding(top = 16.dp),
                content,
            )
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
private fun notifyProductSelected(
    onProductsList: (DeliveryOrderEntryGroupUiModel) -> Unit,
    group: DeliveryOrderEntryGroupUiModel
) {
    onProductsList(group)
}
