/*
 * Renders the forbidden-items sheet and wires its two actions. Closing only dismisses the sheet.
 * Confirming first asks the view model to delete forbidden items, then dismisses the same way.
 * Both paths run the optional dismiss callback and then set the shared showSheet state to false,
 * so it ends false on either path.
 */
package app.cart

import androidx.compose.foundation.layout.J_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.cart.forbidden.ForbiddenItemsSheetContent
import kotlinx.coroutines.Job

private class CartActionButtons(
    private val viewModel: CartViewModel,
    private val showSheet: MutableState<Boolean>,
) {
    @Composable
    fun renderButtons(modifier: Modifier, onDismiss: (() -> Job)?) {
        ForbiddenItemsSheetContent(
            modifier = J_2.h(modifier, 0f, 1, null),
            onClose = { hideSheet(onDismiss, showSheet) },
            onConfirm = { confirmAndHide(viewModel, onDismiss, showSheet) }
        )
    }

    private fun hideSheet(onDismiss: (() -> Job)?, showSheet: MutableState<Boolean>) {
        // With a null onDismiss only the callback is skipped; showSheet is still cleared.
        onDismiss?.invoke()
        showSheet.value = false
    }

    private fun confirmAndHide(
        viewModel: CartViewModel,
        onDismiss: (() -> Job)?,
        showSheet: MutableState<Boolean>,
    ) {
        viewModel.deleteForbiddenItems()
        onDismiss?.invoke()
        showSheet.value = false
    }
}
