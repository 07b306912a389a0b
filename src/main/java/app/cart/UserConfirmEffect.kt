/*
 * Completes a pending sign-in. When isSigninIn is set, it submits the current user with both flags
 * true, then clears the signing-in flag even if no user is present.
 */
package app.cart

import androidx.compose.runtime.State
import com.gartetra.asw.consumer2.network.model.user.User

internal class UserConfirmEffect(
    private val onSubmit: (User, Boolean, Boolean) -> Unit,
    private val viewModel: CartViewModel,
    private val cartState: State<CartUiState>,
) {
    suspend fun execute() {
        val user = cartState.value.user
        if (cartState.value.isSigninIn) {
            user?.let { onSubmit(it, true, true) }
            viewModel.setSigningIn(false)
        }
    }
}
