/*
 * Draws a Material 3 button with a fixed label. Its border, container and label colours default
 * from textColor and backgroundColor, so a caller passing only those two gets a button bordered
 * and labelled in textColor on backgroundColor.
 */
package app.ui.medguide

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R

/** The button in a medicine category's toolbar that opens the medicine guide, in the category's colours. */
@Composable
fun MedGuideButton(
    onClick: () -> Unit,
    backgroundColor: Color,
    textColor: Color,
    borderColor: Color = textColor,
    iconColor: Color = textColor,
    buttonColor: Color = backgroundColor,
    buttonTextColor: Color = textColor,
) {
    // The padding is the button's outer modifier, so it spaces the button from what sits around it
    // in the toolbar.
    Button(
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, borderColor),
        colors = ButtonDefaults.buttonColors(containerColor = buttonColor, contentColor = buttonTextColor),
    ) {
        // The label is read from the medguide_button string resource.
        Text(text = stringResource(R.string.medguide_button))
    }
}
