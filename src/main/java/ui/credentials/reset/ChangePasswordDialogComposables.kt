package ui.credentials.reset

import androidx.compose.runtime.Composable
import common.ToolbarContent

/**
 * Object containing the composables used in the change password screen
 * @property content @Composable () -> Unit
 */
object ChangePasswordDialogComposables {
    /**
     * A toolbar with no navigation icon, so there is no back arrow.
     */
    val content: @Composable () -> Unit =
        {
            ToolbarContent(
                navigationIcon = null,
            )
        }
}
