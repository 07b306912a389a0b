/*
 * Shows a Material 3 modal bottom sheet with a centered bold title bar above caller-supplied
 * content, but only while `visible` is true. The caller owns visibility and must set `visible` to
 * false in `onClose`. Otherwise the sheet stays composed after it is closed.
 */
package app.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.launch
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppBottomSheet(
    title: String?,
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
    visible: Boolean = false,
    onClose: () -> Unit,
    content: @Composable () -> Unit
) {
    // The scope is needed because `sheetState.hide()` is a suspend function and `onClick` is not.
    val scope = rememberCoroutineScope()
    // When `visible` is false, nothing is composed, so the sheet disappears from composition
    // entirely.
    if (visible) {
        // Gesture or scrim dismissals call `onClose` directly, without the explicit `hide()` that
        // the action button runs first.
        ModalBottomSheet(
            onDismissRequest = onClose,
            modifier = modifier.fillMaxWidth(),
            sheetState = sheetState,
            containerColor = Color.White,
            tonalElevation = 0.dp
        ) {
            Column {
                CenterAlignedTopAppBar(
                    title = {
                        title?.let {
                            Text(
                                text = title,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 0.5.sp
                            )
                        }
                    },
                    navigationIcon = {},
                    actions = {
                        // Hide the sheet first, then report the close
                        IconButton(
                            onClick = {
                                scope.launch {
                                    // `hide()` suspends until the sheet is hidden, so `onClose`
                                    // runs afterwards. If `visible` dropped first, the sheet would
                                    // be removed abruptly.
                                    sheetState.hide()
                                    onClose()
                                }
                            }
                        ) {

                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.Transparent
                    )
                )
                // The content is placed below the title bar inside the same column.
                content()
            }
        }
    }
}
