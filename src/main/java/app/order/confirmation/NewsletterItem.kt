/*
 * Builds a confirmation card with its title, header, description, button text and image taken from
 * resources. The button text uses the theme's accent colour. A tap reports NEWSLETTER through a
 * remembered NewsletterClickAction.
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
import theme.AppColors

@Composable
internal fun NewsletterItem(
    action: (ConfirmationAction) -> Unit,
) {
    val modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp)
    // Uses its own title resource, not the one shared by BenefitsItem and BecomeMemberItem.
    val title = stringResource(2131952669)
    val header = stringResource(2131952666)
    val description = buildAnnotatedString { append(stringResource(2131952665)) }

    // Same button text resource as MemberNewsletterItem.
    val ctaText = stringResource(2131952386)
    // The only card here that passes a real colour; the others keep the default.
    val ctaTextColor = AppColors.accentColor()
    val painter = painterResource(2131165509)

    // Keyed on action, so the handler is rebuilt only when the caller supplies a new action.
    val onClick = remember(action) { NewsletterClickAction(action) }

    // Unlike Benefits, passes a text top padding and no image top padding.
    ConfirmationCard(
        modifier = modifier,
        title = title,
        header = header,
        description = description,
        ctaText = ctaText,
        ctaTextColor = ctaTextColor,
        textTopPadding = 24.dp,
        imageWidth = 144.dp,
        imageHeight = 180.dp,
        textEndPadding = 100.dp,
        painter = painter,
        onClick = onClick,
    )
}
