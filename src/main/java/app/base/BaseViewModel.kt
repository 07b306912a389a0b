package app.base

import android.app.Application
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import app.product.feature.OrderWarning
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Base of the screens' view models: the alerts a screen has to show.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    sealed class Alert {
        data class OrderWarningAlert(val warning: OrderWarning) : Alert()
    }

    data class BaseUiState(val alerts: SnapshotStateList<Alert> = mutableStateListOf())

    val baseUiState = MutableStateFlow(BaseUiState())
}
