package app.network.repository

import android.content.Context
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.repository.model.ResponseStatus
import gandalf.CachePolicy
import gandalf.GandalfRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One CMS page (home, folders, a landing page): its URL comes from [createUrl], its components
 * are fetched through [gandalfRepository] and passed through [groupPromoBanners] before they are
 * shown. A newer load replaces one still running; a failed load keeps what is shown.
 */
abstract class ComponentsRepositoryBase(
    private val context: Context,
    private val gandalfRepository: GandalfRepository,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var loadJob: Job? = null

    private val mutableState = MutableStateFlow(GandalfUIState())
    val state: StateFlow<GandalfUIState> = mutableState.asStateFlow()

    abstract fun createUrl(context: Context): String?

    open fun groupPromoBanners(components: List<GandalfComponent>?): List<GandalfComponent>? = components

    /** Loads the page's own URL; forceUpdate asks the server even when the page is cached. */
    fun load(forceUpdate: Boolean) {
        createUrl(context)?.let { loadUrl(forceUpdate, it) }
    }

    /** Asks the server again for the page shown (or the page's own URL when none is). */
    fun refresh() {
        (mutableState.value.url ?: createUrl(context))?.let { loadUrl(true, it) }
    }

    fun loadUrl(forceUpdate: Boolean, url: String) {
        loadJob?.cancel()
        mutableState.update { it.copy(isLoading = true, url = url) }
        loadJob = scope.launch {
            val mode = if (forceUpdate) CachePolicy.Mode.REFRESH else CachePolicy.Mode.CACHED
            val result = gandalfRepository.fetch(url, CachePolicy(mode))
            val page = result.response.body.takeIf { result.responseStatus != ResponseStatus.FAILED_REMOTE_NO_CACHE }
            mutableState.update {
                if (page == null) it.copy(isLoading = false)
                else GandalfUIState(
                    url = url,
                    components = groupPromoBanners(page.components).orEmpty(),
                    pageProperties = page.gandalfPageProperty,
                )
            }
        }
    }
}
