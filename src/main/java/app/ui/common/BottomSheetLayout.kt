package app.ui.common

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope

/** A modal bottom sheet whose content gets the sheet's state and a scope to hide it with. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetLayout(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    content: @Composable (SheetState, CoroutineScope) -> Unit,
) {
    val scope = rememberCoroutineScope()
    ModalBottomSheet(onDismissRequest = onDismissRequest, sheetState = sheetState) {
        content(sheetState, scope)
    }
}
