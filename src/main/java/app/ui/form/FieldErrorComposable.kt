/*
 * Draws a form field error as a rounded card with the error background colour, a warning icon on
 * the left and a text column on the right. The column always shows the bold title from
 * FieldErrorMessage and shows the subtitle only when it is non-null. The caller's modifier is
 * applied to the Card alone. The inner Row sets its own 16dp padding and full width, so callers
 * cannot change those through the parameter.
 */
package app.ui.form

import app.R

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

@Composable
fun FieldErrorComposable(
    modifier: Modifier = Modifier,
    fieldErrorMessage: FieldErrorMessage,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = AppColors.errorBackground(),
        ),
        content = {
            Row(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Color.Unspecified leaves the drawable in its own colours instead of tinting it
                // with the content colour.
                Icon(
                    painter = painterResource(id = R.drawable.ic_warning_icon),
                    contentDescription = "warning icon",
                    tint = Color.Unspecified
                )
                // weight(1f, false) gives the column at most the width left after the icon without
                // forcing it to fill that width, so long text wraps inside the card.
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .weight(1f, false)
                ) {
                    // The title and subtitle share size, line height and font family and differ
                    // only in weight, 700 against 400.
                    Text(
                        text = fieldErrorMessage.title,
                        style = TextStyle(
                            color = AppColors.textPrimary(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(weight = 700),
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 20.sp
                        )
                    )
                    // A null subtitle emits neither the second Text nor its 8dp top gap, but an
                    // empty string still renders and adds that gap.
                    fieldErrorMessage.subtitle?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .padding(top = 8.dp),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(weight = 400),
                                fontFamily = FontFamilies.primary(),
                                lineHeight = 20.sp,
                            ),
                        )
                    }
                }
            }
        },
    )
}
