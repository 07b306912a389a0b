/*
 * Builds a confirmation card from resource texts and an image, and hands them to ConfirmationCard.
 * A tap sends BECOME_MEMBER to the caller's action through a remembered BecomeMemberClickAction.
 */
package app.order.confirmation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

@Composable
internal fun BecomeMemberItem(
    action: (ConfirmationAction) -> Unit,
) {
    val modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp)
    // The title resource is the same one BenefitsItem uses, so both cards show the same title.
    val title = stringResource(2131952437)
    val header = stringResource(2131952747)

    // The description becomes an AnnotatedString with no spans. BenefitsItem builds the same
    // argument with a bold span.
    val description = buildAnnotatedString { append(stringResource(2131952745)) }

    val ctaText = stringResource(2131952746)
    // Same image resource as BenefitsItem.
    val painter = painterResource(2131165478)

    // Keyed on action, so one handler instance is reused across recompositions until the caller
    // passes a different action.
    val onClick = remember(action) { BecomeMemberClickAction(action) }

    // Layout arguments match BenefitsItem exactly; change both together.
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
