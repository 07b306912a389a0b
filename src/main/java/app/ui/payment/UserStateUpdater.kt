/*
 * Collects User? values and copies each emitted user, null included, into the payment view model's
 * UI state.
 */
package app.ui.payment

import com.gartetra.asw.consumer2.network.model.user.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UserStateUpdater(
    private val viewModel: PaymentViewModel,
) : FlowCollector<User?> {
    override suspend fun emit(user: User?) {
        viewModel.uiStateFlow.update { it.copy(user = user) }
    }
}
