package app.ui.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import barcode.ignoreHorizontalPadding

@Composable
internal fun ManualAddRouteContent(
    onResult: (String) -> Unit,
    navController: NavHostController,
    backgroundColor: MutableState<Color>
) {
    // The background state gets the same colour as the entry field's own background.
    setColorState(backgroundColor = backgroundColor, color = Color.b.a())
    // On back, setPopUpTo with true pops SCAN itself and everything above it before navigating to
    // MANUAL_ADD. Tapping scan does nothing.
    ignoreHorizontalPadding(
        modifier = Modifier
            .background(Color.b.a())
            .fillMaxWidth(),
        onBarcodeEntered = onResult,
        onBackClicked = {
            navController.navigate(
                "MANUAL_ADD",
                NavOptions.Builder()
                    .setPopUpTo("SCAN", true)
                    .build()
            )
        },
        onScanClicked = {}
    )
}
