/*
 * Copies each user the flow emits, null included, into the confirmation state, leaving the other
 * fields as they are.
 */
package app.order.confirmation

import com.gartetra.asw.consumer2.network.model.user.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Keeps the signed-in user in the confirmation state. */
internal class UserObserver(private val viewModel: OrderConfirmationViewModel) : FlowCollector<User?> {
    override suspend fun emit(value: User?) {
        // update replaces only user on the current state.
        viewModel._state.update { it.copy(user = value) }
    }
}
