/*
 * Pairs each review sort option with a display string resource and a PascalCase API value, both
 * read through the two getters.
 */
package app.product.feature

import app.R

import androidx.annotation.StringRes

enum class ReviewSortOrder(
    @StringRes private val displayTextResource: Int,
    private val apiValue: String
) {
    NEWEST(R.string.product_pdp_review_sorting_option_value_newest, "Newest"),
    MOST_HELPFUL(
        R.string.product_pdp_review_sorting_option_value_most_helpful,
        "MostHelpful"
    ),
    HIGHEST_RATING(
        R.string.product_pdp_review_sorting_option_value_highest_rated,
        "HighestRating"
    ),
    /**
     * The resource name spells "mediasort" while the API value is "MediaSort". The two fields are
     * set independently.
     */
    MEDIA_SORT(R.string.product_pdp_review_sorting_option_value_mediasort, "MediaSort"),
    LOWEST_RATING(
        R.string.product_pdp_review_sorting_option_value_lowest_rated,
        "LowestRating"
    ),
    OLDEST(R.string.product_pdp_review_sorting_option_value_oldest, "Oldest");

    fun getDisplayTextResource(): Int = displayTextResource
    /**
     * Values keep their exact case, so `MOST_HELPFUL` yields "MostHelpful".
     */
    fun getApiValue(): String = apiValue
}
