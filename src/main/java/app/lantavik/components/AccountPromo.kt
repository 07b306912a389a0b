/*
 * Draws a promo card: a rounded, bordered card with an optional title, subtitle and labelled
 * button, an optional remote image pinned to the right edge, and an optional close icon. The card
 * stops 16dp short of the right edge, so the 112dp image, placed over it in the outer box, sticks
 * out past the card's border. Taps on the text column and on the button both call onClick, and
 * only the close icon calls onDismiss. Each null text or image parameter leaves that element out.
 */
package app.lantavik.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.KvAsyncImage
import app.ui.common.ButtonLayout
import androidx.compose.foundation.layout.height
import app.ui.theme.bodyFontFamily
import app.ui.theme.borderColor
import app.ui.theme.buttonFontFamily
import app.ui.theme.cardBackground
import app.ui.theme.subtitleColor
import app.ui.theme.textColor
import app.ui.utils.clickableRippleEffect
import app.ui.utils.ifVisible

@Composable
fun AccountPromoContent(
    modifier: Modifier = Modifier,
    title: String?=null,
    subtitle: String?=null,
    label: String?=null,
    imageUrl: String?=null,
    showClose: Boolean = false,
    onClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // The outer box clips everything to 8dp rounded corners, including the image that hangs over
    // the card. The image is the second child, so it is drawn above the card.
    Box(
        modifier = modifier.clip(RoundedCornerShape(8.dp))
    ) {
        // The background, clip and border all use the same 8dp shape, so the fill and the outline
        // have matching corners. The 16dp end padding leaves space on the right where the image
        // overlaps.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(end = 16.dp)
                .background(
                    cardBackground,
                    RoundedCornerShape(8.dp)
                )
                .clip(RoundedCornerShape(8.dp))
                .border(
                    width = 1.dp,
                    color = borderColor,
                    shape = RoundedCornerShape(8.dp)
                )
        )
        {
            // The whole text area is the main tap target. It is centred inside the card with 16dp
            // of padding on every side.
            Column(
                verticalArrangement = Arrangement.Center,
                modifier = Modifier
                    .clickableRippleEffect {
                        onClick()
                    }
                    .align(Alignment.Center)
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            ) {
                title?.let {
                    // The 112dp end padding matches the image size, so the text wraps before it
                    // reaches the image. A long title is cut off after two lines with an ellipsis.
                    Text(
                        modifier = Modifier
                            .padding(end = 112.dp)
                            .fillMaxWidth(),
                        text = it,
                        style = TextStyle(
                            color = textColor,
                            fontSize = 21.sp,
                            fontWeight = FontWeight.W300,
                            fontFamily = bodyFontFamily,
                            lineHeight = 26.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }

                subtitle?.let {
                    // Setting both minLines and maxLines to 2 gives the subtitle a fixed two-line
                    // height. A one-line subtitle therefore takes the same space as a two-line
                    // one, and the button does not move up.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 0.5.dp)
                            .padding(end = 112.dp),
                        text = it,
                        style = TextStyle(
                            color = textColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = bodyFontFamily,
                            lineHeight = 20.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        minLines = 2,
                    )
                }
                // A null label becomes an empty string, so ButtonLayout always gets non-null text.
                // Whether the button is visible is still decided from the original label below.
                val compatLabel = label.orEmpty()
                ButtonLayout(
                    text = compatLabel,
                    textStyle = TextStyle(
                        color = Color.LightGray,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = buttonFontFamily
                    ),
                    // The button is only shown when a label is present
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .height(36.dp)
                        .ifVisible(!label.isNullOrEmpty()),
                    containerColor = subtitleColor,
                    icon = painterResource(id = 2131165582),
                    onClick = onClick
                )
            }
            // The close icon sits in the card's top-end corner. Its 8dp top and end padding is
            // taken out of the 26dp size, which leaves 18dp by 18dp for the glyph.
            if (showClose) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_dialog_close),
                    contentDescription = "close",
                    modifier = Modifier
                        .size(26.dp)
                        .padding(top = 8.dp, end = 8.dp)
                        .align(Alignment.TopEnd)
                        .clickable(onClick = onDismiss),
                    tint = Color.LightGray
                )
            }
        }
        // The image is a child of the outer box, aligned centre-end, so it overlaps the card's
        // right edge. Without showClose it is 104dp wide (112 minus the 8dp end padding) and 112dp
        // high. With showClose, the extra 20dp top padding lowers the height to 92dp and moves the
        // image below the close icon.
        imageUrl?.let {
            val imageModifier = Modifier
                .size(112.dp)
                .padding(end = 8.dp)
                .align(Alignment.CenterEnd)
            KvAsyncImage(
                it,
                modifier = if (showClose) imageModifier.padding(top = 20.dp) else imageModifier,
                contentScale = ContentScale.Crop,
                contentDescription = "advantage end image"
            )
        }
    }
}
