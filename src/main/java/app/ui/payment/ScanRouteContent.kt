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
    setColorState(backgroundColor = backgroundColor, color = Color.White)
    // The sheet's first page: the code typed goes straight to onResult, the field's scan icon
    // opens the scanner, and clearing errors does nothing here.
    GiftCardManualAdd(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = onResult,
        onGoToScan = {
            navController.navigate("SCAN")
        },
        onClearErrors = {}
    )
}
