/*
 * Holds the offers screen's loading flag, error, offer groups, and activated and session offer
 * ids.
 */
package offers

import app.ui.lantavik.Offer

data class UserOfferUiState(
    val isLoading: Boolean = false,
    val exception: Throwable? = null,
    val allOffers: List<Offer>? = null,
    val activatedOffersIds: List<String>? = null,
    val currentSessionOffersIds: List<String>? = null,
)
