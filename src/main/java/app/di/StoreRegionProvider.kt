package app.di

/**
 * Provides access to the configured store region.
 */
object StoreRegionProvider {

    /**
     * Returns the store region named "kvn", or null if no such region exists.
     */
    fun getCurrentRegion(): StoreRegion? {
        // valueOf throws IllegalArgumentException when no constant has the name, and the catch
        // turns that into null.
        return try {
            StoreRegion.valueOf("kvn")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * @return true if the current region is [StoreRegion.kvb]
     */
    val isBelgium: Boolean
        get() = getCurrentRegion() == StoreRegion.kvb

    /**
     * @return true if the current region is [StoreRegion.kvn]
     */
    val isNetherlands: Boolean
        get() = getCurrentRegion() == StoreRegion.kvn
}
