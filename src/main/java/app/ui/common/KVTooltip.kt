/*
 * Renders a tooltip panel as a vertical column built from a FormStepAction. Four optional parts
 * are drawn in order, each only when its field is non-null: an image resource, a title, a body
 * text and a remote image loaded from tooltipUrl. A full-width button always ends the column. Its
 * label falls back to a string resource when buttonText is null, and tapping it calls onClose, so
 * the caller owns dismissal.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import nl.brisavio.customer.app.R

@Composable
fun KVTooltip(tooltip: FormStepAction,
              modifier: Modifier = Modifier,
              onClose: () -> Unit) {
    // spacedBy puts its 16 dp gaps only between children that are actually emitted, so null fields
    // leave no empty space.
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The size falls back to 180 dp when imageSize is null. tooltip.imageAlignment overrides
        // the column's Start alignment for this child only.
        tooltip.imageRes?.let { resId ->
            Icon(
                painter = painterResource(resId),
                contentDescription = "tooltip image",
                modifier = Modifier
                    .align(tooltip.imageAlignment)
                    .padding(top = 16.dp)
                    .size(tooltip.imageSize ?: 180.dp),
                tint = Color.Unspecified
            )
        }

        tooltip.title?.let {
            Text(
                text = it,
                // Extra top spacing only when an image is shown above the title
                modifier = Modifier.then(tooltip.imageRes?.let{
                    Modifier.padding(top = 16.dp)
                } ?: Modifier),
                style = TextStyle(
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight.W700,
                    fontSize = 21.sp,
                    lineHeight = 24.sp,
                    color = AppColors.textPrimary()
                )
            )
        }

        // The body uses the title's font family and color, but at regular weight and 16 sp instead
        // of bold 21 sp.
        tooltip.body?.let { description ->
            Text(
                text = description,
                style = TextStyle(
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight.W400,
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                    color = AppColors.textPrimary()
                )
            )
        }

        // FillWidth stretches the remote image to the column width and scales its height to keep
        // the aspect ratio.
        tooltip.tooltipUrl?.let { imgUrl ->
            KvAsyncImage(
                imgUrl,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }


        // Both gradient ends get the same color, giving a flat fill. The extra 16 dp top padding
        // adds to the column spacing, so the button sits 32 dp below the last visible part.
        KVButtonLayout(
            text = tooltip.buttonText ?: stringResource(id = R.string.grading_menu_onboarding_gotit),
            textStyle = TextStyle(
                fontFamily = FontFamilies.primary(),
                fontWeight = FontWeight.W700,
                fontSize = 21.sp,
                lineHeight = 24.sp,
                color = AppColors.buttonLabel()
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            gradientStart = AppColors.buttonBackground(),
            gradientEnd = AppColors.buttonBackground(),
            onClick = onClose
        )
    }
}
