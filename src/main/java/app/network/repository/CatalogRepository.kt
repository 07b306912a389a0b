package app.network.repository

import com.gartetra.asw.consumer2.network.network.ApiManager

/**
 * The shop's catalog, over the catalog controllers of [apiManager].
 */
class CatalogRepository(private val apiManager: ApiManager)
