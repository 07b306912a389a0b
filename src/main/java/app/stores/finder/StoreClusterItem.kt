/*
 * Adapts a StoreStock to the maps clustering library's ClusterItem, so stores can be drawn as
 * markers.
 */
package app.stores.finder

import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/** A store as a marker on the map. */
class StoreClusterItem(val stock: StoreStock) : ClusterItem {
    /**
     * Each missing coordinate becomes 0.0, so a store without a position is placed at 0,0.
     */
    override fun getPosition() = LatLng(stock.geoPoint?.latitude ?: 0.0, stock.geoPoint?.longitude ?: 0.0)
    override fun getTitle() = stock.displayName
    override fun getSnippet() = stock.address?.formattedAddress
    /**
     * Null leaves marker stacking order to the library.
     */
    override fun getZIndex(): Float? = null
}
