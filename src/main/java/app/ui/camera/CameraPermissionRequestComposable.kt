/*
 * Fills its space with a centred explanation and one button. The button only reports the tap
 * through onClick, so asking again or opening settings is left to the caller.
 */
package app.ui.camera

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R

/**
 * Asks for the camera: why it is needed and a button that asks again (or opens the settings).
 */
@Composable
fun CameraPermissionRequestComposable(color: Color, onClick: () -> Unit) {
    // The three items sit 16 dp apart and are centred vertically as a group.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both texts come from resources and take the given colour. The button label keeps the
        // button's own style.
        Text(text = stringResource(R.string.camera_permission_title), color = color)
        Text(text = stringResource(R.string.camera_permission_message), color = color, textAlign = TextAlign.Center)
        Button(onClick = onClick) { Text(text = stringResource(R.string.camera_permission_button)) }
    }
}
