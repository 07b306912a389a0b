/*
 * Shows a barcode scanner in a full-height modal bottom sheet and turns a found product into
 * navigation. SearchByScanSheet reads a ScanState and passes its error text and scanning flag to
 * SearchByScanScreen, which sends scanned or typed codes up through onScanDone. When a later state
 * holds a product, the sheet hides, gives haptic and tone feedback, then calls onOpenProduct.
 * While a lookup is running, codes from the scanner and from the fallback button are both dropped,
 * so the pending request is not interrupted.
 */
package app.scan

import android.media.AudioManager
import android.media.ToneGenerator
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.ui.camera.BarcodeScanner
import app.ui.camera.NoCodeFoundView
import app.ui.common.Loading
import app.ui.common.ModalBottomSheet
import theme.AppColors
import com.gartetra.asw.consumer2.network.model.product.Product

/**
 * Holds no state of its own. The showLoading flag from the caller is the only thing that decides
 * whether new codes are passed on.
 */
@Composable
fun SearchByScanScreen(
    modifier: Modifier = Modifier,
    errorTitle: String? = null,
    errorMessage: String? = null,
    showLoading: Boolean,
    onScanDone: (String) -> Unit,
    onManualInput: () -> Unit,
    onClearError: () -> Unit,
) {
    Box {
        // The error button leads to manual input and reset clears the error. Scanned codes are
        // ignored while showLoading is true.
        BarcodeScanner(
            modifier = modifier,
            title = stringResource(R.string.barcode_title),
            backgroundColor = AppColors.scannerBackground(),
            titleColor = AppColors.scannerTitle(),
            borderColor = AppColors.scannerBorder(),
            bottomSheetMode = false,
            errorTitle = errorTitle,
            errorMessage = errorMessage,
            errorButtonDisabled = false,
            errorButtonTimeout = 8_000,
            onErrorButtonClick = onManualInput,
            onReset = onClearError,
            onBarcodeScanned = { if (!showLoading) onScanDone(it) },
        ) {
            // This is the fallback for items without a readable barcode. It uses the same loading
            // guard as the scanner callback.
            NoCodeFoundView(
                titleText = stringResource(R.string.barcode_lookup_no_barcode_search_by_name),
                subTitleText = stringResource(R.string.barcode_lookup_no_codebar_scan),
                onBtnClick = {
                    if (showLoading) {
                        // no need to interrupt pending request
                        return@NoCodeFoundView
                    }

                    onScanDone(it)
                }
            )
            // search progress overlay
            if (showLoading) Loading(
                modifier = Modifier.align(Alignment.Center),
                size = 40.dp,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchByScanSheet(
    modifier: Modifier = Modifier,
    state: ScanState,
    onScanDone: (String) -> Unit,
    onManualInput: () -> Unit,
    onClearError: () -> Unit,
    onDismiss: () -> Unit,
    onOpenProduct: (Product) -> Unit,
) {
    val haptic = LocalHapticFeedback.current
    // remember keeps a single generator across recompositions. The volume of 100 is the top of
    // ToneGenerator's 0 to 100 range.
    val toneGenerator = remember { ToneGenerator(AudioManager.STREAM_MUSIC, 100) }
    // Frees the generator's native audio resources when the sheet leaves composition. Without this
    // call they would stay held.
    DisposableEffect(toneGenerator) {
        onDispose { toneGenerator.release() }
    }
    ModalBottomSheet(
        modifier = modifier.fillMaxHeight(),
        containerColor = AppColors.sheetBackground(),
        skipPartiallyExpanded = true,
        onDismissRequest = onDismiss,
    ) { _, hideSheet ->
        LaunchedEffect(state) {
            // The effect runs again for each new state object. A state with no product does
            // nothing, and a null hideSheet simply skips hiding.
            state.product?.let { product ->
                hideSheet?.invoke()
                // play feedback
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                // The second argument is the tone length in milliseconds.
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 150)

                onOpenProduct(product)
            }
        }

        // Manual input closes the sheet first, then calls the caller's handler.
        SearchByScanScreen(
            errorTitle = state.errorTitle,
            errorMessage = state.errorMessage,
            showLoading = state.isScanning,
            onScanDone = onScanDone,
            onManualInput = {
                hideSheet?.invoke()
                onManualInput()
            },
            onClearError = onClearError,
        )
    }
}
