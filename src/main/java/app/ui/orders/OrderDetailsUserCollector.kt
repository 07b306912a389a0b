/*
 * Collects User values and writes each one into the view model's state through update, replacing
 * only the user field and keeping all others.
 */
package app.ui.orders

import com.gartetra.asw.consumer2.network.model.user.User
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class OrderDetailsUserCollector(private val viewModel: OrderDetailsViewModel) : FlowCollector<User> {

    private suspend fun updateUser(user: User) =
        viewModel.mutableState.update { state ->
            state.copy(
                user = user,
            )
        }

    override suspend fun emit(value: User) {
        updateUser(value)
    }
}
