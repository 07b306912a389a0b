/*
 * Holds the all-offers screen state in one state flow and rebuilds the shown list from the fetched
 * categories whenever the category or the query changes. A fetch forces a repository update, runs
 * the fetch-all use case with the categories held so far, then stores the result and filters it.
 * loadCategory fetches first only while no categories are loaded. Each update that changes
 * categories, the selected category or the query goes through filtered, so offers and
 * searchSuggestions follow them.
 */
package offers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.repository.OffersRepository
import app.offers.FetchAllOffersUseCase
import app.offers.OffersUseCase
import app.ui.lantavik.OfferResultError
import app.ui.lantavik.OfferResultSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The all-offers list of the signed-in user, grouped by offer category, with a category filter and
 * a search over the offer titles.
 */
class OffersViewModel(
    private val offersUseCase: OffersUseCase,
    private val fetchAllOffersUseCase: FetchAllOffersUseCase,
    private val offersRepository: OffersRepository,
) : ViewModel() {

    private val mutableUiState = MutableStateFlow(OffersUiState())
    val uiState: StateFlow<OffersUiState> = mutableUiState.asStateFlow()

    /** Fetches the user's offers anew; the category of [targetUrl] (a component id) comes first. */
    fun refreshOffers(targetUrl: String?) {
        viewModelScope.launch { fetchOffers(targetUrl) }
    }

    /** Shows only the offers of [categoryId]; choosing the shown category again shows all. */
    fun loadCategory(targetUrl: String?, categoryId: String?) {
        viewModelScope.launch {
            // The fetch runs in this same coroutine before the selection is applied, so the filter
            // works on fresh categories; if the fetch fails, categories stay null and the shown
            // list comes out empty.
            if (mutableUiState.value.categories == null) fetchOffers(targetUrl)
            mutableUiState.update {
                // Choosing the selected id again clears it: with "a" selected, "a" gives null (all
                // categories) and "b" gives "b".
                val selected = categoryId.takeUnless { id -> id == it.selectedCategoryId }
                it.copy(selectedCategoryId = selected).filtered()
            }
        }
    }

    /** Activates the offer [offerId]; the activated offers shown follow the offers use case. */
    fun activateOffer(offerId: String) {
        viewModelScope.launch {
            offersUseCase.activateOffer(offerId)
            // Read only after activateOffer returns, so the set is the use case's state after the
            // activation.
            mutableUiState.update { it.copy(activatedOfferIds = offersUseCase.offers.value.activatedOfferIds) }
        }
    }

    fun updateSearchQuery(query: String) {
        // Synchronous and without a fetch: only the loaded categories are filtered again.
        mutableUiState.update { it.copy(searchQuery = query).filtered() }
    }

    private suspend fun fetchOffers(targetUrl: String?) {
        // Clears the previous error so the screen does not show it during the new load.
        mutableUiState.update { it.copy(isLoading = true, exception = null) }
        offersRepository.forceUpdateUserOffers()
        // currentOffers is null on the first fetch.
        val result = fetchAllOffersUseCase.execute(
            FetchAllOffersUseCase.Params(
                currentComponentId = targetUrl.orEmpty(),
                activatedOfferNumber = null,
                currentOffers = mutableUiState.value.categories,
            )
        )
        // On error the previous categories and offers are kept; only the loading flag and the
        // exception change.
        mutableUiState.update {
            when (result) {
                is OfferResultSuccess -> it.copy(
                    isLoading = false,
                    categories = result.data,
                    activatedOfferIds = offersUseCase.offers.value.activatedOfferIds,
                ).filtered()
                is OfferResultError -> it.copy(isLoading = false, exception = result.error)
            }
        }
    }

    private fun OffersUiState.filtered(): OffersUiState {
        val query = searchQuery.trim()
        val inCategory = categories.orEmpty().filter {
            selectedCategoryId == null || it.categoryId == selectedCategoryId
        }
        // Filters the items inside each category by title, then drops categories with no items
        // left. The query " Koffie " is trimmed to "Koffie" and matches "koffiebonen" regardless
        // of case; an item with no title never matches a non-empty query. A category with null or
        // empty items is dropped even when the query is empty.
        val shown = inCategory.map { offer ->
            offer.copy(categories = offer.categories?.filter {
                query.isEmpty() || it.titleText?.contains(query, ignoreCase = true) == true
            })
        }.filter { !it.categories.isNullOrEmpty() }
        // Suggestions come only from the shown items, so they also honour the category filter;
        // distinct keeps the first occurrence of each title.
        val suggestions = if (query.isEmpty()) emptyList() else shown
            .flatMap { it.categories.orEmpty() }
            .mapNotNull { it.titleText }
            .distinct()
        return copy(offers = shown, searchSuggestions = suggestions)
    }
}
