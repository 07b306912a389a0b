/*
 * Shows a padded, full-width row with a bold "no products" heading at the start and an underlined
 * secondary text at the end. Tapping that text calls the onAction callback passed to the
 * constructor.
 */
package app.ui.plp

import app.R
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies

/**
 * Composable used to show the "no results" message.
 */
class NoResultsItem(
    private val onAction: () -> Unit,
) {
    @Composable
    fun renderNoResults() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
        ) {
            Text(
                text = stringResource(R.string.no_products_found),
                style = TextStyle(
                    color = AppColors.primaryText(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.regular(),
                    lineHeight = 24.sp,
                ),
            )

            // The weighted spacer takes all the width the two texts leave free, which pushes the
            // heading to the start and the tappable text to the row's end.
            Spacer(modifier = Modifier.weight(1f))

            // Keyed on onAction, so the click modifier gets the same wrapper instance on every
            // recomposition until a different callback is passed in.
            val onClick = remember(onAction) {
                fun() { onAction() }
            }

            // Only this second text is clickable. The ripple modifier routes taps to the
            // remembered wrapper, and the underline marks it as the action.
            Text(
                text = stringResource(R.string.no_products_found_message),
                modifier = Modifier.clickableRippleEffect(onClick = onClick),
                style = TextStyle(
                    color = AppColors.secondaryText(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = FontFamilies.regular(),
                    textDecoration = TextDecoration.Underline,
                    lineHeight = 20.sp,
                ),
            )
        }
    }
}
