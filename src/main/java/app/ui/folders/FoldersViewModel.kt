package app.ui.folders

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.network.repository.FoldersComponentsRepository
import app.network.repository.GandalfUIState
import app.ui.gandalf.LoadingState
import com.gartetra.aswgandalf.model.GandalfComponent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * The folders tab: the folders CMS page (loaded when the view model is made), the component
 * opened in the banner grid, and whether the page's loading indicator shows.
 */
class FoldersViewModel(
    application: Application,
    private val foldersComponentsRepository: FoldersComponentsRepository,
) : AndroidViewModel(application) {

    private val selectedComponent = MutableStateFlow<GandalfComponent?>(null)

    private val _loadingState = MutableStateFlow(LoadingState())
    val loadingState: StateFlow<LoadingState> = _loadingState.asStateFlow()

    val uiState: StateFlow<GandalfUIState> =
        combine(foldersComponentsRepository.state, selectedComponent) { page, selected ->
            page.copy(selectedComponent = selected)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, GandalfUIState())

    init {
        foldersComponentsRepository.load(false)
    }

    fun updateLoading(isLoading: Boolean) {
        _loadingState.value = LoadingState(isLoading)
    }

    fun selectComponent(component: GandalfComponent?) {
        selectedComponent.value = component
    }

    fun clearSelectedComponent() {
        selectedComponent.value = null
    }
}
