/*
 * Renders the offline-items sheet with a back action and a submit action. Back only runs the
 * optional dismiss callback and clears the shared showSheet state. Submit first removes all
 * offline items from the view model and dismisses the same way. It then submits for the current
 * user, or, when the state holds no user, sets the signing-in flag and asks the caller to start
 * login.
 */
package app.cart

import A0.b_2
import androidx.compose.foundation.layout.J_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.cart.offline.OfflineItemsSheetContent
import com.gartetra.asw.consumer2.network.model.user.User
import kotlinx.coroutines.Job

private class CheckoutActionButtons(
    private val viewModel: CartViewModel,
    private val cartState: State<CartUiState>,
    private val onSubmit: (User, Boolean, Boolean) -> Unit,
    private val extra: b_2,
    private val onLoginRequired: () -> Unit,
    private val showSheet: MutableState<Boolean>,
) {
    @Composable
    fun renderCheckoutButtons(modifier: Modifier, onDismiss: (() -> Job)?) {
        OfflineItemsSheetContent(
            modifier = J_2.h(modifier, 0f, 1, null),
            onBack = { hideSheet(onDismiss, showSheet) },
            onSubmit = {
                submitOrPrompt(
                    viewModel,
                    onDismiss,
                    extra,
                    showSheet,
                    cartState,
                    onSubmit,
                    onLoginRequired
                )
            }
        )
    }

    private fun hideSheet(onDismiss: (() -> Job)?, showGate: MutableState<Boolean>) {
        onDismiss?.invoke()
        showGate.value = false
    }

    private fun submitOrPrompt(
        viewModel: CartViewModel,
        onDismiss: (() -> Job)?,
        extra: b_2,
        showGate: MutableState<Boolean>,
        cartState: State<CartUiState>,
        onSubmit: (User, Boolean, Boolean) -> Unit,
        onLoginRequired: () -> Unit,
    ) {
        // Offline items are removed before the user check, so they are already gone when
        // submission has to wait for sign-in.
        viewModel.removeAllOfflineItems()
        onDismiss?.invoke()
        showGate.value = false

        // Without a user, sign-in is requested first.
        val user = cartState.value.user
        if (user != null) {
            // An immediate submit passes false for both flags, unlike the submit after sign-in in
            // UserConfirmEffect.
            onSubmit(user, false, false)
        } else {
            // The signing-in flag is set before login is requested; UserConfirmEffect checks
            // isSigninIn to submit afterwards.
            viewModel.setSigningIn(true)
            onLoginRequired()
        }
    }
}
