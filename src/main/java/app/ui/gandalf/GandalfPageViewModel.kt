/*
 * Loads a page's components through a repository loader fixed to one starting URL. It exposes the
 * loader's state and a combined loading flag that is true while either the loader or a caller-set
 * flag reports loading. Loading starts on construction, and the navigation use case is created
 * lazily by Koin.
 */
package app.ui.gandalf

import android.app.Application
import android.content.Context
import gandalf.GandalfRepository
import app.network.repository.ComponentsRepositoryBase
import app.network.repository.GandalfUIState
import app.base.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import org.koin.core.parameter.ParametersHolder
import org.koin.java.KoinJavaComponent

/**
 * View model for a Gandalf page, loading its content starting from the given page URL.
 */
class GandalfPageViewModel(app: Application, gandalfRepository: GandalfRepository, startingPageUrl: String) : BaseViewModel(app) {

    /**
     * Anonymous loader whose URL is always the starting URL, whatever context it gets.
     */
    private val loader = object : ComponentsRepositoryBase(app, gandalfRepository) {
        override fun createUrl(context: Context): String = startingPageUrl
    }
    private val loadState = loader.state
    private val navigationUseCase: GandalfPageUseCase by KoinJavaComponent.inject(GandalfPageUseCase::class.java) {
        ParametersHolder().add(GandalfPageType.PAGE).add(loader)
    }
    private val loadingState = MutableStateFlow(LoadingState())
    /**
     * Restarts the inner mapping whenever the manual flag changes; for example, a manual false and
     * a loader reporting loading give isLoading true.
     */
    private val uiState = loadingState.flatMapLatest { loading ->
        getLoadState().mapLatest { load -> loading.copy(loading.isLoading || load.isLoading) }
    }

    init {
        // The first load passes false, while loadUrl passes true.
        loader.load(false)
    }

    fun loadUrl(url: String) {
        loader.loadUrl(true, url)
    }

    fun getNavigation(): GandalfPageUseCase = navigationUseCase

    /**
     * The state of the page loader.
     */
    fun getLoadState(): StateFlow<GandalfUIState> = loadState

    fun getUiState(): Flow<LoadingState> = uiState

    /**
     * Sets whether the page is loading.
     */
    fun setLoading(isLoading: Boolean) {
        loadingState.update { it.copy(isLoading) }
    }

    override fun onCleared() {
        // Reading the lazy property here creates the use case if it was never used, then cancels
        // it.
        navigationUseCase.cancel()
        super.onCleared()
    }
}
