/*
 * The store list's state in one value: every field is read-only and starts out null or false.
 */
package app.stores.finder

import com.google.android.gms.maps.model.LatLng

data class StoreListState(
    val stores: List<Store>? = null,
    val query: String? = null,
    val searchResults: List<Store>? = null,
    val userPosition: LatLng? = null,
    val selectedStore: Store? = null,
    val isLoading: Boolean = false,
    val isRetrievingPosition: Boolean = false,
)
