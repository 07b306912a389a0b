/*
 * Builds the card scan step: a camera preview feeding frames to a barcode analyzer, the last read
 * number, and a button to type the number instead. On every read, errors are cleared before the
 * number is passed on.
 */
package scanner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.camera.CameraPreviewComposable
import app.ui.common.KVButtonSecondary
import nl.brisavio.customer.app.R
import nl.brisavio.customer.utils.BarcodeAnalyzer
import theme.AppColors

/**
 * Scans a loyalty card's barcode with the camera; a read number goes to [onScanDone]. The last
 * read [cardNumber] shows under the preview; [onManualInput] switches to typing the number.
 */
@Composable
fun CardScanner(
    modifier: Modifier = Modifier,
    cardNumber: String?,
    onScanDone: (String) -> Unit,
    onManualInput: () -> Unit,
    onClearErrors: () -> Unit,
) {
    // remember has no keys, so the analyzer and the callbacks it captured stay the same across
    // recompositions.
    val analyzer = remember {
        BarcodeAnalyzer { number ->
            onClearErrors()
            // onScanDone runs after onClearErrors on every read, including repeated reads of the
            // same number.
            onScanDone(number)
        }
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The preview has a fixed height of 240dp and passes its frames to the analyzer.
        CameraPreviewComposable(modifier = Modifier.fillMaxWidth().height(240.dp), analyzer = analyzer)
        // Nothing is shown here until a number is known.
        cardNumber?.let { Text(it, color = AppColors.textPrimary()) }
        KVButtonSecondary(text = stringResource(R.string.card_manual_input), modifier = Modifier.fillMaxWidth(), onClick = onManualInput)
    }
}
