/*
 * Loads the signed-in user for the card screen and exposes it as one StateFlow, with the card
 * number taken from the user's loyalty information. refresh launches in viewModelScope: it raises
 * isLoading, fetches the user, then writes user, card number and isLoading = false in a single
 * update. Collectors therefore never see a new user with an old card number.
 */
package nl.brisavio.customer.app.ui.account.mycard

import advantages.Advantage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.user.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The signed-in user and their loyalty card number, read again on each [refresh].
 */
class MyCardViewModel : ViewModel() {

    data class MyCardUiState(
        val user: User? = null,
        val cardNumber: String? = null,
        val isLoading: Boolean = false,
        val uspItems: List<Advantage>? = null,
    )

    private val mutableViewState = MutableStateFlow(MyCardUiState())
    val viewState: StateFlow<MyCardUiState> = mutableViewState.asStateFlow()

    fun refresh() {
        viewModelScope.launch {
            mutableViewState.update { it.copy(isLoading = true) }
            val response = ConsumerApp.get().apiServices.userController.getUser()
            // A failed request keeps the user the app already holds.
            val user = response.body ?: ConsumerApp.get().user.value
            mutableViewState.update {
                // A null user gives a null card number; uspItems is left untouched by refresh.
                it.copy(user = user, cardNumber = user?.loyaltyInformation?.cardNumber, isLoading = false)
            }
        }
    }
}
