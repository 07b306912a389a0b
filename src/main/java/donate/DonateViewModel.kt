package donate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.repository.model.ResponseStatus
import gandalf.CachePolicy
import gandalf.GandalfRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.jsoup.Jsoup

/** The donation page: the CMS components of its page, or the error that kept it from loading. */
data class DonateState(
    val isLoading: Boolean = false,
    val components: List<GandalfComponent>? = null,
    val exception: Throwable? = null,
)

class DonateViewModel(private val gandalfRepository: GandalfRepository) : ViewModel() {

    private val mutableState = MutableStateFlow(DonateState())
    val state: StateFlow<DonateState> = mutableState.asStateFlow()

    /** Loads the CMS page at [url]; a cached copy is shown when the server can't be reached. */
    fun loadDonate(url: String) {
        mutableState.update { it.copy(isLoading = true, exception = null) }
        viewModelScope.launch {
            val result = gandalfRepository.fetch(url, CachePolicy(CachePolicy.Mode.REFRESH))
            val page = result.response.body.takeIf { result.responseStatus != ResponseStatus.FAILED_REMOTE_NO_CACHE }
            mutableState.update {
                if (page == null) {
                    it.copy(isLoading = false, exception = result.response.exception ?: IllegalStateException("No page at $url"))
                } else {
                    it.copy(isLoading = false, components = page.components.orEmpty())
                }
            }
        }
    }

    /** The first link in the paragraph's rich text, or null when it has none. */
    fun paragraphUrl(component: GandalfCMSParagraphComponent): String? =
        component.content
            ?.let { Jsoup.parse(it).selectFirst("a[href]")?.attr("href") }
            ?.takeIf { it.isNotBlank() }
}
