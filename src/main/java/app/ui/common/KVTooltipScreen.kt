package app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Hosts [content] and hands it a way to show a tooltip: the tooltip opens in a bottom sheet over
 * the content and closes with its button or by dismissing the sheet.
 */
@Composable
fun KVTooltipScreen(
    modifier: Modifier = Modifier,
    content: @Composable (onTooltip: (FormStepAction) -> Unit) -> Unit,
) {
    var tooltip by remember { mutableStateOf<FormStepAction?>(null) }
    Box(modifier) {
        content { tooltip = it }
        tooltip?.let { shown ->
            BottomSheet(onDismissRequest = { tooltip = null }) { sheetModifier, _ ->
                KVTooltip(tooltip = shown, modifier = sheetModifier, onClose = { tooltip = null })
            }
        }
    }
}
