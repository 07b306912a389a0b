package order.consignment

import com.gartetra.asw.consumer2.network.model.store.OpeningHours

/**
 * The store a pickup order goes to, as its confirmation shows it: the store's opening hours
 * ([location]); one instance is shared, so the screen that picks the store sets them.
 */
class StoreFinderDestination(var location: List<OpeningHours> = emptyList())
