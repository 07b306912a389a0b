/*
 * Draws a full-width row with a bold title and an HTML description on the left and a toggle on the
 * right. The checked state comes from the caller, and taps are reported only through onClick.
 */
package app.ui.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.ToggleSwitch
import app.ui.utils.RenderHtml
import theme.FontFamilies
import theme.AppColors

@Composable
fun FormSwitch(
    checked: Boolean,
    label: String?,
    description: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {

    // A null label or description is rendered as empty text rather than skipped.
    val labelValue: String = label ?: ""
    val descriptionValue: String = description ?: ""
    Row (
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 lets the text column take all the width left over after the switch.
        Column (modifier = Modifier.weight(1f)) {
            Text(
                text = labelValue,
                style = TextStyle(
                    color = AppColors.textPrimary(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary(),
                    lineHeight = 24.sp
                )
            )
            // Links in the description do nothing because openUrl is an empty lambda.
            RenderHtml(
                html = descriptionValue,
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                openUrl = {},
            )
        }

        // Only onClick is forwarded, so any value the switch passes is ignored and the caller sets
        // the next checked value.
        ToggleSwitch(checked = checked, modifier = Modifier, onCheckChange = { onClick() })


    }

}
