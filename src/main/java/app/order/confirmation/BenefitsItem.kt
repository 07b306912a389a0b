/*
 * Builds a confirmation card whose header is formatted with index and whose description ends in a
 * bold part made of count and a suffix string. The texts and image come from resources. A tap
 * sends BENEFITS to the caller through a remembered BenefitsClickAction.
 */
package app.order.confirmation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

@Composable
internal fun BenefitsItem(
    index: Int,
    action: (ConfirmationAction) -> Unit,
    count: Int,
) {
    val modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp)
    val title = stringResource(2131952437)
    // Index fills the string's format placeholder. For example, index 2 puts 2 in its place.
    val header = stringResource(2131952756, index)

    val description = buildAnnotatedString {
        // The order is the plain lead-in, a space, then the bold part. The space keeps the regular
        // and bold text apart.
        append(stringResource(2131952760))
        append(" ")
        // The product count part is set in bold; count is written as-is, so 3 gives "3" and 0 gives "0".
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(count.toString())
            append(" ")
            append(stringResource(2131953516))
        }
    }

    val ctaText = stringResource(2131952761)
    // Same image resource as BecomeMemberItem.
    val painter = painterResource(2131165478)

    // Keyed on action, so a new BenefitsClickAction is made only when the caller passes a
    // different action.
    val onClick = remember(action) { BenefitsClickAction(action) }

    // BecomeMemberItem passes the same sizes; only the texts and handler differ.
    ConfirmationCard(
        modifier = modifier,
        title = title,
        header = header,
        description = description,
        ctaText = ctaText,
        imageWidth = 154.dp,
        imageTopPadding = 16.dp,
        textEndPadding = 120.dp,
        painter = painter,
        onClick = onClick,
    )
}
