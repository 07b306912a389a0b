package app.ui.payment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController

@Composable
internal fun ScanRouteContent(
    onResult: (String) -> Unit,
    navController: NavHostController,
    backgroundColor: MutableState<Color>
) {
    // This is called during composition, so it runs again on every recomposition of this route.
    setColorState(backgroundColor = backgroundColor, color = Color.b.g())
    // Skipping the scan does nothing here, and scan results go straight to onResult.
    ScanScreen(
        modifier = Modifier.fillMaxWidth(),
        onScan = onResult,
        onBack = {
            navController.navigate("SCAN")
        },
        onSkipScan = {}
    )
}
