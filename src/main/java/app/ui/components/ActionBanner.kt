package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A banner with an image, a title, a body text and one button. */
@Composable
fun ActionBanner(
    modifier: Modifier = Modifier,
    title: String,
    body: String,
    buttonLabel: String,
    image: Painter,
    onClick: () -> Unit,
) {
    Row(modifier = modifier.padding(vertical = 16.dp)) {
        Image(painter = image, contentDescription = null, modifier = Modifier.size(48.dp))
        Column(modifier = Modifier.padding(start = 16.dp)) {
            Text(text = title, fontWeight = FontWeight.Bold)
            Text(text = body)
            TextButton(onClick = onClick) { Text(text = buttonLabel) }
        }
    }
}
