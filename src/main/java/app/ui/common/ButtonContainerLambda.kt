/*
 * Renders the button-container string as one full-width, centered line of text in the app's button
 * text color and sans-serif family. It is a RowScope extension so it can sit directly inside a
 * button's row content.
 */
package app.ui.common

import app.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

object ButtonContainerLambda {
    @Composable
    fun RowScope.content() {
        // fillMaxWidth together with TextAlign.Center centers the text across the whole row, not
        // just within the width of the text.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.button_container),
            style = TextStyle(
                color = AppColors.buttonTextColor(),
                fontSize = 21.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamilies.sansSerif(),
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
        )
    }
}
