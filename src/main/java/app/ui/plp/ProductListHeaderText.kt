/*
 * Passes the stored string unchanged to TextHtml with one fixed style: default font family, weight
 * 400, 13 sp size, 16 sp line height and the app text colour.
 */
package app.ui.plp

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.ui.common.TextHtml
import theme.AppColors
import theme.FontFamilies

internal class ProductListHeaderText(
    private val text: String,
) {
    @Composable
    fun renderHeaderText(scope: AnimatedVisibilityScope) {
        // The text is passed positionally, so any markup it contains goes to TextHtml as is.
        TextHtml(
            text,
            style =
                TextStyle(
                    fontSize = 13.sp,
                    fontFamily = FontFamilies.default(),
                    fontWeight = FontWeight(400),
                    color = AppColors.text,
                    lineHeight = 16.sp,
                ),
        )
    }
}
