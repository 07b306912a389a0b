/*
 * Draws the list sheet's header as a gray toolbar that shows either a back button or a close
 * action, depending on whether the header is modal. Both paths end in the same onDismiss callback.
 * The caller's optional composable is passed straight through as the toolbar's navigation icon.
 */
package app.ui.plp

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.R
import app.ui.plp.ProductListViewModel.ProductListHeaderUiState
import app.ui.common.AppToolbar
import app.ui.common.ToolbarItem

internal class BottomSheetContent(
    private val onDismiss: () -> Unit,
    private val headerState: ProductListHeaderUiState
) {

    @Composable
    operator fun invoke(content: (@Composable () -> Unit)?) {
        renderBottomSheet(
            content
        )
    }

    @Composable
    private fun renderBottomSheet(
        content: (@Composable () -> Unit)?
    ) {
        val backgroundColor = Color.Gray
        // A modal sheet is closed through the toolbar action instead of the navigation button
        val onNavigationClick =
            onDismiss.takeIf { !headerState.isModal }
        // This list is built on every composition, but it only reaches the toolbar when isModal is
        // true; otherwise items is null.
        val modalActions = listOf(
            ToolbarItem(
                icon = painterResource(R.drawable.ic_close),
                action = onDismiss
            )
        )
        AppToolbar(
            backgroundColor = backgroundColor,
            navigationIcon = content,
            items = if (headerState.isModal) modalActions else null,
            onBackClick = onNavigationClick
        )
    }
}
