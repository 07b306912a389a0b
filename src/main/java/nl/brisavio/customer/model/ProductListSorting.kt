package nl.brisavio.customer.model

import androidx.annotation.StringRes
import nl.brisavio.customer.app.R

/**
 * The orders a product list can be sorted in: the shop's sort code and the label shown.
 */
enum class ProductListSorting(val apiValue: String, @StringRes val displayTextResource: Int) {
    MOST_RELEVANT("relevance", R.string.plp_sorting_most_relevant),
    PRICE_ASCENDING("price-asc", R.string.plp_sorting_price_ascending),
    PRICE_DESCENDING("price-desc", R.string.plp_sorting_price_descending),
    TITLE_ASCENDING("name-asc", R.string.plp_sorting_title_ascending),
    TITLE_DESCENDING("name-desc", R.string.plp_sorting_title_descending),
    RATING("topRated", R.string.plp_sorting_rating),
}
