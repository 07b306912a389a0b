package engagement

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The campaign page's state: the customer's encrypted auth token, sent as a header; null until made. */
data class EngagementUiState(val authToken: String? = null)

/** Makes the auth token for the engagement campaign page from the signed-in customer and their consent. */
class ConsentViewModel(app: Application) : AndroidViewModel(app) {
    private val state = MutableStateFlow(EngagementUiState())
    val uiState: StateFlow<EngagementUiState> = state.asStateFlow()

    init {
        viewModelScope.launch {
            state.value = EngagementUiState(authToken = createAuthToken(ConsumerApp.get().user.value))
        }
    }
}
