/*
 * Exposes catalog screen state: a UI-state flow that tracks whether the app has a user and briefly
 * raises a root-level reset flag, plus the categories flow taken once from the use case.
 */
package app.ui.catalog

import android.app.Application
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.offers.CatalogState
import app.offers.CatalogUseCase
import app.base.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp

class CatalogViewModel(
    application: Application,
    catalogUseCase: CatalogUseCase
) : BaseViewModel(application) {

    private val _uiState = MutableStateFlow(CatalogUiState())
    val uiState: StateFlow<CatalogUiState> = _uiState.asStateFlow()
    val categories: StateFlow<CatalogState> = catalogUseCase.getCatalogState()

    fun buildCategoryKey(level: Int, categoryId: String) = "$level-$categoryId"

    init {
        // Runs while the view model lives; if the application isn't a ConsumerApp or its user is
        // null, nothing is collected and showQuickLinks keeps its default.
        viewModelScope.launch {
            (application as? ConsumerApp)?.user?.asFlow()?.collect { user ->
                _uiState.update { it.copy(showQuickLinks = user != null) }
            }
        }
    }

    fun resetCategories() {
        viewModelScope.launch {
            _uiState.update { it.copy(shouldResetRootLevel = true) }
            // The 100 ms pause lets collectors see true before the flag falls back to false.
            delay(100L)
            _uiState.update { it.copy(shouldResetRootLevel = false) }
        }
    }
}
