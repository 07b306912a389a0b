/*
 * Shows a short snackbar that renders the title in bold above the message. It then reports the
 * given snackbar to onDismissed once the snackbar is gone.
 */
package app.ui.plp

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import messages.ScreenMessage
import nl.brisavio.customer.utils.AppUtils

internal class ShowHtmlSnackbar(
    private val snackbarHostState: SnackbarHostState,
    private val title: String,
    private val message: String,
    private val onDismissed: (ScreenMessage.Snackbar) -> Unit,
    private val action: ScreenMessage.Snackbar,
) {
    public suspend fun invokeSuspend() {
        // Title and message are inserted unescaped, so any HTML inside them stays markup.
        val html = String.format(
                "<b>%s</b><br>%s",
                title,
                message,
            )
        val formattedMessage = AppUtils.formatHtmlForDisplay(html)
        snackbarHostState.showSnackbar(
            message = formattedMessage?.toString() ?: "",
            actionLabel = null,
            withDismissAction = false,
            duration = SnackbarDuration.Short,
        )
        // showSnackbar suspends until the snackbar is dismissed or times out. If the coroutine is
        // cancelled first, this call never happens.
        onDismissed(action)
    }
}
