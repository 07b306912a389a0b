/*
 * Shows a scan frame that holds either the live camera picture or an error panel. The choice
 * depends only on whether an error title or message is set. A code read by the camera leaves
 * through onBarcodeScanned, and the error button calls onReset before onErrorButtonClick.
 * NoCodeFoundView is the manual path: it keeps the typed digits locally until its button hands
 * them over.
 */
package app.ui.camera

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.KVButtonPrimary
import kotlinx.coroutines.delay
import nl.brisavio.customer.utils.BarcodeAnalyzer

/**
 * The barcode scanner: [title] over the camera's picture in a bordered frame (after the camera
 * permission is given); a code the camera reads goes to [onBarcodeScanned]. An error
 * ([errorTitle], [errorMessage]) replaces the picture with its button ([onErrorButtonClick]), which
 * stays disabled for [errorButtonTimeout] ms unless [errorButtonDisabled]; [onReset] clears it.
 * [content] is drawn below the frame.
 */
@Composable
fun BarcodeScanner(
    modifier: Modifier = Modifier,
    title: String,
    backgroundColor: Color,
    titleColor: Color,
    borderColor: Color,
    bottomSheetMode: Boolean = false,
    errorTitle: String? = null,
    errorMessage: String? = null,
    errorButtonDisabled: Boolean = false,
    errorButtonTimeout: Long = 0,
    onErrorButtonClick: () -> Unit = {},
    onReset: () -> Unit = {},
    onBarcodeScanned: (String) -> Unit = {},
    content: @Composable BoxScope.() -> Unit = {},
) {
    // Either part alone counts as an error. For example, a message without a title still replaces
    // the camera picture.
    val hasError = errorTitle != null || errorMessage != null
    Box(modifier = modifier.background(backgroundColor)) {
        // In bottom-sheet mode the padding halves to 8 dp.
        Column(
            modifier = Modifier.fillMaxWidth().padding(if (bottomSheetMode) 8.dp else 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = title, color = titleColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // The frame keeps a 3:2 shape at any width. For example, 300 dp wide gives 200 dp
            // tall.
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(1.5f).border(2.dp, borderColor),
                contentAlignment = Alignment.Center,
            ) {
                if (hasError) {
                    // Keyed on the error texts, so each new error starts the button enabled only
                    // when there is no timeout.
                    var buttonEnabled by remember(errorTitle, errorMessage) { mutableStateOf(errorButtonTimeout <= 0) }
                    // Restarts with each new error. Leaving the error state removes this effect
                    // from composition, which cancels a pending delay.
                    LaunchedEffect(errorTitle, errorMessage) {
                        if (errorButtonTimeout > 0) {
                            // Example: an errorButtonTimeout of 3000 keeps the button off for
                            // three seconds after the error appears.
                            delay(errorButtonTimeout)
                            buttonEnabled = true
                        }
                    }
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        errorTitle?.let { Text(text = it, color = titleColor, fontWeight = FontWeight.Bold) }
                        errorMessage?.let { Text(text = it, color = titleColor, textAlign = TextAlign.Center) }
                        // Enabled only once the timer has run out (or there was none) and
                        // errorButtonDisabled is false.
                        KVButtonPrimary(
                            text = stringResource(R.string.barcode_lookup_no_barcode_search_by_name),
                            enabled = buttonEnabled && !errorButtonDisabled,
                            onClick = {
                                onReset()
                                onErrorButtonClick()
                            },
                        )
                    }
                } else {
                    // A camera denial triggers no callback from here.
                    CameraPermissionComposable(color = titleColor, onCameraDenied = {}) {
                        // The analyzer is remembered without keys, so it survives recompositions
                        // and keeps calling the onBarcodeScanned it captured first.
                        CameraPreviewComposable(
                            modifier = Modifier.fillMaxWidth(),
                            analyzer = remember { BarcodeAnalyzer { code -> onBarcodeScanned(code) } },
                        )
                    }
                }
            }
            // content spans the full width below the frame, in the same column.
            Box(modifier = Modifier.fillMaxWidth(), content = content)
        }
    }
}

/**
 * Below the scanner, for a code the camera does not read: [titleText] and [subTitleText], a field to
 * type the number under the barcode and a button that passes it to [onBtnClick].
 */
@Composable
fun NoCodeFoundView(
    titleText: String,
    subTitleText: String,
    onBtnClick: (String) -> Unit,
) {
    // The code is held with plain remember, so it is not kept across configuration changes.
    var code by remember { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Bottom),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = subTitleText, textAlign = TextAlign.Center)
        Text(text = titleText, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        // Each edit is trimmed, so spaces typed or pasted around the number are dropped. The
        // Number keyboard does not filter pasted text.
        OutlinedTextField(
            value = code,
            onValueChange = { code = it.trim() },
            label = { Text(stringResource(R.string.scan_code_hint)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth(),
        )
        // The button stays disabled until the trimmed code has at least one character.
        KVButtonPrimary(
            text = stringResource(R.string.scan_code_search),
            enabled = code.isNotEmpty(),
            onClick = { onBtnClick(code) },
        )
    }
}
