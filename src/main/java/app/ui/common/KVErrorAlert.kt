/*
 * Shows a single-button alert dialog with a bold title, where tapping the button and dismissing
 * the dialog both run the same onBack callback. A null title is shown as empty text, and a null
 * button label is shown as "OK".
 */
package app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

@Composable
fun KVErrorAlert(title:String?, buttonText: String? = null, onBack: () -> Unit){
    // There is no dismissButton, so the centred confirm button is the only action in the dialog;
    // tapping outside or pressing back also runs onBack.
    AlertDialog(
        onDismissRequest = onBack,
        confirmButton = {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The button's container uses the app's primary colour, while the label style sets
                // 12sp bold text in the primary font family.
                Button(
                    onClick = onBack,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppColors.primary,
                    )
                ) {
                    // If the caller passes no buttonText, the label falls back to "OK".
                    val buttonTxt = buttonText ?: "OK"
                    Text(buttonTxt, color = Color.White, style = TextStyle(
                        color = AppColors.textColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.primary
                    ))
                }
            }
        },
        title = {
            Text(
                title ?: "", style = TextStyle(
                    color = AppColors.textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary
                )
            )
        }
    )
}
