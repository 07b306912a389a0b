/*
 * Shows a modal alert dialog with a title, a body message and one full-width confirm button,
 * styled with the app's base font family and theme colors. The button click and a dismiss request
 * (tapping outside or pressing back) both call the same onDismiss. The caller therefore learns
 * only that the dialog closed, and must stop showing it itself, typically by clearing a state
 * flag.
 */
package app.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

/**
 * textColor styles both the title and the body, while buttonContainerColor fills the button and
 * also the dialog's own container, so changing it recolors the whole dialog background.
 */
@Composable
fun SingleButtonDialog(
    modifier: Modifier = Modifier,
    title: String,
    content: String,
    buttonText: String,
    textColor: Color = AppColors.textColor(),
    buttonTextColor: Color = AppColors.textColor(),
    buttonContainerColor: Color = AppColors.buttonColor(),
    onDismiss: () -> Unit,
) {

    // No dismissButton is passed, so the confirm slot holds the dialog's only button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(
                    containerColor = buttonContainerColor
                )
            ) {
                // fillMaxWidth together with TextAlign.Center centers the label across the
                // button's full width; the 21sp size and 24sp line height match the title.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = buttonText,
                    style = androidx.compose.ui.text.TextStyle(
                        color = buttonTextColor,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamilies.base(),
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    )
                )

            }
        },
        modifier = modifier,
        title = {
            Text(
                text = title,
                style = TextStyle(
                    color = textColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.base(),
                    lineHeight = 24.sp,
                )
            )
        },
        text = {
            Text(
                text = content,
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamilies.base(),
                    lineHeight = 20.sp,
                )
            )
        },
        containerColor = buttonContainerColor
    )
}
