package dratevex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.carousel.DrateVex
import app.network.repository.ComponentsRepository
import app.network.repository.GandalfAccountRepository
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The carousel detail page: the carousel and the promo banners of the account page. */
data class DrateVexUiState(
    val isLoading: Boolean = false,
    val drateVex: DrateVex? = null,
    val promoBanners: List<GandalfPromoBannerComponent>? = null,
)

class DrateVexViewModel(
    private val gandalfAccountRepository: GandalfAccountRepository,
    private val componentsRepository: ComponentsRepository,
) : ViewModel() {

    private val mutableState = MutableStateFlow(DrateVexUiState())
    val state: StateFlow<DrateVexUiState> = mutableState.asStateFlow()

    /**
     * Shows the carousel whose uid is [url] (the cmsItemId of the navigation): the one of the
     * account page when it is loaded, else the component fetched from the server.
     */
    fun loadCarousel(url: String) {
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val components = gandalfAccountRepository.state.value.components.orEmpty()
            val drateVex = components.filterIsInstance<DrateVex>().find { it.uid == url }
                ?: runCatching { componentsRepository.fetchComponent(url) as? DrateVex }.getOrNull()
            val promoBanners = components.filterIsInstance<GandalfPromoBannerComponent>().takeIf { it.isNotEmpty() }
            mutableState.update { DrateVexUiState(isLoading = false, drateVex = drateVex, promoBanners = promoBanners) }
        }
    }
}
