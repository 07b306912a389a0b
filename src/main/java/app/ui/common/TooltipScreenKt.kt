/*
 * Wraps screen content in a Box and gives it a callback that opens a full-height modal bottom
 * sheet showing TooltipContent for a TooltipInfo. The selected info and a visibility flag are
 * remembered state, and the sheet is composed only while both are set. On dismiss, the caller's
 * showInfoDialog receives the info that was shown, and then both values are cleared.
 */
package app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import theme.AppColors

@Composable
fun TooltipScreen(
    modifier: Modifier = Modifier,
    showInfoDialog: (TooltipInfo) -> Unit = {},
    content: @Composable BoxScope.(showInfoDialog: (TooltipInfo) -> Unit) -> Unit
) {
    val bottomSheetState = remember { mutableStateOf<TooltipInfo?>(null) }
    val showInfoScreen = remember { mutableStateOf(false) }
    fun dismiss()
    {
        // The shown info is reported before it is cleared. Clearing first would make this call see
        // null and skip it.
        bottomSheetState.value?.let { showInfoDialog(it) }
        bottomSheetState.value = null
        showInfoScreen.value = false
    }
    fun showSheet(it: TooltipInfo)
    {
        bottomSheetState.value = it
        showInfoScreen.value = true
    }

    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Content gets showSheet, not the caller's showInfoDialog. In this code the caller's
        // callback runs only when the sheet is dismissed.
        content(::showSheet)
        bottomSheetState.value?.let {
            if (showInfoScreen.value)
            {
                // Skipping the partial state and refusing any change to PartiallyExpanded keeps
                // the sheet either fully open or hidden.
                val infoScreenState = rememberModalBottomSheetState(skipPartiallyExpanded = true,
                    confirmValueChange = { it != SheetValue.PartiallyExpanded })
                BottomSheet(
                    sheetState = infoScreenState, onDismissRequest = ::dismiss,
                    containerColor = AppColors.sheetContainerColor(),
                    content = { mod, onWhatHappenedInfoDismissRequestState ->
                        TooltipContent(it, mod, { onWhatHappenedInfoDismissRequestState?.invoke() })
                    }
                )
            }
        }
    }
}
