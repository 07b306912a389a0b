/*
 * Renders a personal-offer card: a countdown badge, the offer's image, a two-line title and an
 * action button, all drawn over optional background artwork. PersonalOfferComposable keeps the
 * remaining-days count in remembered state that setDaysRemaining fills after each composition,
 * then passes it as a string to PersonalOfferRemainingDaysComposable. Card taps, and button taps
 * on activated offers, go through resolveOfferAction, which turns the offer's number or cta into
 * one action string for onCarouselItemClick. On other offers the button sends the offer number to
 * onActivateOffer. TorteNiaBackground only draws a cropped painter inside a box.
 */
package app.lantavik.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.gartetra.asw.consumer2.network.model.user.UserOffer
import modifiers.itemClickable
import theme.ActivatedColor
import app.ui.theme.AppFontFamily
import theme.PrimaryColor
import theme.SelectedColor
import theme.TitleTextColor
import widgets.NetworkImage
import widgets.OfferActionButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil

/**
 * Crops the painter to fill its bounds; the modifier goes on the surrounding Box, which callers
 * size through constraints.
 */
@Composable
fun TorteNiaBackground(modifier: Modifier = Modifier, background: Painter) {
    Box(
        modifier = modifier
    ) {
        Image(
            painter = background,
            contentDescription = "background",
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun PersonalOfferComposable(
    modifier: Modifier = Modifier,
    offer: UserOffer.Category,
    isHighlighted: Boolean = false,
    isSelected: Boolean = false,
    showStartIcon: Boolean = false,
    showEndIcon: Boolean = false,
    isCompact: Boolean = false,
    onActivateOffer: (String) -> Unit,
    onNumberClick: ((String) -> Unit)? = null,
    onCarouselItemClick: (String) -> Unit
) {
    // Starts at 0, so the first composition shows a 0 badge. The SideEffect below writes the real
    // value after that composition is applied, and the write triggers another composition with the
    // computed count.
    val daysRemaining = remember {
        mutableLongStateOf(0)
    }
    // Runs after every successful composition, so the count is recomputed against the current
    // clock each time the card recomposes.
    SideEffect {
        setDaysRemaining(offer, daysRemaining)
    }
    ConstraintLayout(
        modifier
            .itemClickable {
                // Tapping anywhere on the card resolves the same action as the button on an
                // activated, unselected offer.
                resolveOfferAction(onCarouselItemClick, offer)
            }
    ) {
        // offerContent is the Column below. Both optional backgrounds share offerBackground, and
        // each is pinned to all four edges of the content, so the artwork takes the content's
        // size.
        val (offerContent, offerBackground) = createRefs()
        // Background artwork laid out behind the offer content
        if (showStartIcon) {
            TorteNiaBackground(
                modifier = Modifier.constrainAs(offerBackground) {
                    top.linkTo(offerContent.top)
                    start.linkTo(offerContent.start)
                    end.linkTo(offerContent.end)
                    bottom.linkTo(offerContent.bottom)
                    // fillToConstraints stretches the image box between the start and end links
                    // instead of using its own width.
                    width = Dimension.fillToConstraints
                },
                background = painterResource(id = 2131165384)
            )
        }

        // Uses the same constraints as the start-icon branch, with a different drawable.
        if (showEndIcon) {
            TorteNiaBackground(
                modifier = Modifier.constrainAs(offerBackground) {
                    top.linkTo(offerContent.top)
                    start.linkTo(offerContent.start)
                    end.linkTo(offerContent.end)
                    bottom.linkTo(offerContent.bottom)
                    width = Dimension.fillToConstraints
                },
                background = painterResource(id = 2131165350)
            )
        }
        Column(
            modifier = Modifier
                .widthIn(min = 160.dp)
                .constrainAs(offerContent) {
                    // Only the top is linked, so the card's width comes from the column's own
                    // content, at least 160dp.
                    top.linkTo(parent.top)
                }
                .padding(horizontal = 16.dp)
        ) {
            PersonalOfferRemainingDaysComposable(
                modifier = Modifier,
                days = daysRemaining.longValue.toString()
            )
            NetworkImage(
                offer.image,
                Modifier
                    .padding(top = 8.dp)
                    .align(Alignment.CenterHorizontally)
                    .widthIn(max = 144.dp)
                    .height(144.dp),
                contentScale = ContentScale.Fit,
                contentDescription = "image"
            )
            // minLines and maxLines are both 2, so the title block keeps the same height for short
            // and long titles, and longer text ends in an ellipsis.
            Text(
                text = offer.titleText ?: "",
                modifier = Modifier.padding(top = 8.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                minLines = 2,
                style = TextStyle(
                    color = TitleTextColor,
                    fontSize = if (isCompact) 21.sp else 16.sp,
                    fontWeight = if (isCompact) FontWeight.ExtraBold else FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    lineHeight = if (isCompact) 26.sp else 20.sp
                )
            )
            // Selection wins. Otherwise PrimaryColor is used only when the card is not highlighted
            // and activated is false or null. Every other case gets ActivatedColor, for example a
            // highlighted card that is not activated.
            val buttonColor = when {
                isSelected -> SelectedColor
                !isHighlighted && offer.activated != true -> PrimaryColor
                else -> ActivatedColor
            }
            // When activated is null and the card is not selected, the label is empty.
            val statusText = when {
                isSelected -> stringResource(2131953071)
                offer.activated == true -> stringResource(2131953073)
                offer.activated == false -> stringResource(2131953072)
                else -> ""
            }
            // The icon shows when the card is not selected and activated is true or null. It is
            // hidden only for offers explicitly not activated, or when selected.
            val statusIcon = if (!isSelected && offer.activated != false) {
                painterResource(id = 2131165582)
            } else {
                null
            }
            // Activated offers open their detail, others get activated
            val onButtonClick: () -> Unit = if (offer.activated == true && !isSelected) {
                { resolveOfferAction(onCarouselItemClick, offer) }
            } else {
                { offer.number?.let { onActivateOffer(it) } }
            }
            // isActivatable is true only for an unselected offer whose activated is exactly false.
            // A null offer number makes the activate branch of onButtonClick do nothing and sends
            // an empty string to onNumberClick. When onNumberClick itself is null, a number tap
            // does nothing.
            OfferActionButton(
                text = statusText,
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    lineHeight = 20.sp
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp, bottom = 16.dp),
                backgroundColor = buttonColor,
                icon = statusIcon,
                horizontalPadding = 16.dp,
                height = 36.dp,
                isHighlighted = isHighlighted,
                isActivatable = offer.activated == false && !isSelected,
                onClick = onButtonClick,
                onNumberClick = { onNumberClick?.invoke(offer.number ?: "") }
            )
        }
    }
}

// Whole days until validTo, rounded up
private fun setDaysRemaining(
    category: UserOffer.Category,
    daysRemaining: MutableLongState
) {
    // An unparseable validTo, like a null validTo, falls back to the current time, which gives 0
    // days.
    val dateFormatter = SimpleDateFormat("yyyy-MM-d'T'HH:mm:ssZ", Locale.getDefault())
    // startDate holds the parsed validTo, and the current time is subtracted from it, so the
    // difference stays positive while the offer is still valid.
    val startDate = category.validTo?.let { runCatching { dateFormatter.parse(it) }.getOrNull() } ?: Date()
    val endDate = Date(System.currentTimeMillis())
    val differenceMs = startDate.time - endDate.time
    // Kept as a Double so the division keeps its fraction for ceil. 86,400,000 ms per day fits in
    // an Int.
    val millisInDay = (1000 * 60 * 60 * 24).toDouble()
    // Example: a validTo 36 hours ahead gives 1.5 days, rounded up to 2. One 36 hours past gives
    // ceil(-1.5) = -1, so expired offers produce zero or negative counts.
    daysRemaining.longValue = ceil(differenceMs / millisInDay).toLong()
}

private fun resolveOfferAction(
    onCarouselItemClick: (String) -> Unit,
    offer: UserOffer.Category
) {
    // A non-empty number wins, so number "123" gives "/a/123". A null or empty number falls back
    // to cta, and to an empty string when cta is also null.
    val action = if (offer.number.isNullOrEmpty()) {
        offer.cta ?: ""
    } else {
        "/a/" + offer.number
    }
    onCarouselItemClick(action)
}

@Composable
fun PersonalOfferRemainingDaysComposable(
    modifier: Modifier = Modifier,
    days: String? = null
) {
    // A missing, non-numeric or beyond-Int-range days string counts as 0.
    val intDays: Int = days?.toIntOrNull() ?: 0
    // A 360dp corner radius exceeds half the badge's height, so the clip rounds both ends into a
    // pill.
    Box(
        modifier = modifier
            .wrapContentSize()
            .padding(top = 8.dp)
            .clip(RoundedCornerShape(360.dp))
            .background(PrimaryColor),
        contentAlignment = Alignment.Center
    ) {
        // Counts of 1 or less, including 0 and negatives such as "-1", use the first string
        // resource; 2 and above use the second. The raw days string, not intDays, is what gets
        // formatted.
        Text(
            text = if (intDays <= 1) {
                stringResource(2131953074, days ?: "")
            } else {
                stringResource(2131953075, days ?: "")
            },
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            style = TextStyle(
                color = Color.White,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
                lineHeight = 12.sp
            )
        )
    }
}
