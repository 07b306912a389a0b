package offers

import app.ui.lantavik.Offer

/**
 * The all-offers list: every offer category of the signed-in user ([categories]), the ones shown
 * after the chosen category and the search query ([offers]), and the offer titles that match the
 * query ([searchSuggestions]).
 */
data class OffersUiState(
    val isLoading: Boolean = false,
    val exception: Throwable? = null,
    val categories: List<Offer>? = null,
    val offers: List<Offer>? = null,
    val selectedCategoryId: String? = null,
    val searchQuery: String = "",
    val searchSuggestions: List<String>? = null,
    val activatedOfferIds: Set<String>? = null,
)
