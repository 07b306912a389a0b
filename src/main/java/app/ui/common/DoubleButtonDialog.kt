/*
 * Shows a modal two-button confirmation dialog built on Material3 AlertDialog, in the app's theme
 * colours and primary font family. The caller supplies the title, body and button labels plus two
 * callbacks. onDismiss runs both for an outside dismiss request and for the dismiss button, so the
 * caller handles both in one place. One colour, buttonBackground, fills the dialog container and
 * both buttons, so they blend into one surface unless the caller passes different colours. Every
 * text size and weight is fixed here, with only colours exposed as parameters.
 */
package app.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

/**
 * The colour defaults come from AppColors calls, which are evaluated while composing, so they
 * follow the active theme on each call. The shadow uses AlertDialogDefaults.shape so its outline
 * matches the dialog's rounded corners rather than a plain rectangle.
 */
@Composable
fun DoubleButtonDialog(
    modifier: Modifier = Modifier,
    title: String,
    text: String,
    confirmText: String,
    dismissText: String,
    titleColor: Color = AppColors.textPrimary(),
    textColor: Color = AppColors.textPrimary(),
    confirmColor: Color = AppColors.textPrimary(),
    dismissColor: Color = AppColors.textPrimary(),
    buttonBackground: Color = AppColors.background(),
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Material3 AlertDialog 主容器
    AlertDialog(
        onDismissRequest = onDismiss,
        // 弹窗阴影
        modifier = modifier.shadow(6.dp, AlertDialogDefaults.shape),
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(containerColor = buttonBackground)
            ) {
                // fillMaxWidth plus TextAlign.Center centres the label across the whole button
                // content area. The label is SemiBold, one step lighter than the weight-700 title,
                // with the same 21sp size and 24sp line height.
                Text(
                    text = confirmText,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = confirmColor,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamilies.primary(),
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp
                    )
                )
            }
        },
        dismissButton = {
            Button(
                onClick = onDismiss,
                colors = ButtonDefaults.buttonColors(containerColor = buttonBackground)
            ) {
                // This is styled like the confirm label, but its Button calls onDismiss, the same
                // callback AlertDialog fires on an outside dismiss request.
                Text(
                    text = dismissText,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = dismissColor,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamilies.primary(),
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp
                    )
                )
            }
        },
        // 标题
        title = {
            Text(
                text = title,
                style = TextStyle(
                    color = titleColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 24.sp
                )
            )
        },
        text = { Text(
            text = text,
            style = TextStyle(
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamilies.primary(),
                lineHeight = 20.sp
            )
        )},
        containerColor = buttonBackground // 弹窗背景色
    )
}
