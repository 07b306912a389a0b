/*
 * Models the targets an in-app URL can lead to as a sealed set, so a when over it can cover every
 * case.
 */
package nl.brisavio.customer.app.core

import android.net.Uri
import app.ui.plp.ProductListParams

/** Where an in-app URL leads (see [UrlManager.resolveDestination]). */
sealed class StoreFinderDestination {
    data class ProductPage(val code: String) : StoreFinderDestination()
    data class GandalfPage(val json: String) : StoreFinderDestination()
    data class ProductList(val params: ProductListParams) : StoreFinderDestination()
    data class PdfDocument(val uri: Uri) : StoreFinderDestination()
    data class Tab(val name: String) : StoreFinderDestination()
    /**
     * Home, Cart, Account and StoreMarker carry no data, so each one is a single object.
     */
    data object Home : StoreFinderDestination()
    data object Cart : StoreFinderDestination()
    data object Account : StoreFinderDestination()
    data object StoreMarker : StoreFinderDestination()
}
