package app.store

import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import com.gartetra.asw.consumer2.network.model.store.StoreStock

/** A store offered for pickup: where it is, with the store's own data. */
data class PickupStoreResponse(
    val pickupLocation: PickupLocation? = null,
) {
    data class PickupLocation(
        val storeMasterData: StoreMasterData? = null,
    )
}

/** A pickup store as the store list shows it: its stock and opening data and the pickup answer. */
data class PickupStoreResponse2(
    val stock: StoreStock,
    val response: PickupStoreResponse,
)
