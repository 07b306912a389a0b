/*
 * Fills the SCAN page of the gift card sheet. It first sets the shared background state to black.
 * It then shows a white-on-black barcode scanner in bottom-sheet mode, which reports each scanned
 * code through onResult. Below the scanner, a text button switches to the page for typing the
 * code.
 */
package app.ui.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.res.stringResource
import app.ui.camera.BarcodeScanner
import nl.brisavio.customer.R

@Composable
internal fun ManualAddRouteContent(
    onResult: (String) -> Unit,
    navController: NavHostController,
    backgroundColor: MutableState<Color>
) {
    // Black goes into the caller's backgroundColor state so that it matches the scanner's own
    // black background.
    setColorState(backgroundColor = backgroundColor, color = Color.Black)
    // On back, setPopUpTo with true pops SCAN itself and everything above it before navigating to
    // MANUAL_ADD. A code the camera reads goes to onResult.
    BarcodeScanner(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxWidth(),
        title = stringResource(R.string.h11c_gift_card_scan_title),
        backgroundColor = Color.Black,
        titleColor = Color.White,
        borderColor = Color.White,
        bottomSheetMode = true,
        onBarcodeScanned = onResult,
    ) {
        // Because SCAN is popped inclusively, pressing back from MANUAL_ADD does not return to the
        // scanner.
        TextButton(onClick = {
            navController.navigate(
                "MANUAL_ADD",
                NavOptions.Builder()
                    .setPopUpTo("SCAN", true)
                    .build()
            )
        }) { Text(stringResource(R.string.h11c_gift_card_type_code), color = Color.White) }
    }
}
