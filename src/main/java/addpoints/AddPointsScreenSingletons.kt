package addpoints

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.components.PlaceholderContent

// Full-size content of the add points screen
val addPointsScreenContent: @Composable () -> Unit = {
    PlaceholderContent(Modifier.fillMaxSize()) {}
}
