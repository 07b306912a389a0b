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
internal fun MemberNewsletterItem(
    orderConfirmationState: OrderConfirmationState,
    action: (ConfirmationAction) -> Unit,
) {
    // The top padding is 8 dp here, where the other cards use 16 dp.
    val modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp)
    val header = stringResource(2131952561)
    val description = buildAnnotatedString { append(stringResource(2131952560)) }

    val ctaText = stringResource(2131952386)
    // The only card that passes a state value: an offers subscription already on turns the
    // button off. It is re-read on each composition.
    val flag = orderConfirmationState.offersActive
    val painter = painterResource(2131165500)

    val onClick = remember(action) { MemberNewsletterClickAction(action) }

    // Passes no title where the other cards pass one.
    ConfirmationCard(
        modifier = modifier,
        header = header,
        description = description,
        ctaText = ctaText,
        imageWidth = 144.dp,
        imageHeight = 150.dp,
        imageTopPadding = 16.dp,
        textEndPadding = 100.dp,
        painter = painter,
        ctaDone = flag,
        onClick = onClick,
    )
}
