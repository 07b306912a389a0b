package ui.credentials.reset

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.R
import app.ui.common.ToolbarContent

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
                backIcon = painterResource(R.drawable.ic_back),
                onBack = null,
            )
        }
}
