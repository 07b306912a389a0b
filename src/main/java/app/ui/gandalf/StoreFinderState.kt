package app.ui.gandalf

import com.gartetra.asw.consumer2.network.model.store.StoreStock

/**
 * The nearest store as found from the customer's location: whether location is available, the
 * store, whether it is a favourite, and a failed request's message.
 */
data class StoreFinderState(
    val isLoading: Boolean = false,
    val locationAvailability: LocationAvailability = LocationAvailability(),
    val store: StoreStock? = null,
    val isFavorite: Boolean = false,
    val errorMessage: String? = null,
)
