/*
 * Pairs each report reason with a string resource for display and a lowercase snake_case value for
 * the API. Both are read only through the two getters.
 */
package app.product.feature

import app.R

import androidx.annotation.StringRes

enum class ReviewReportReason(
    @StringRes private val displayTextResource: Int, private val apiValue: String
) {
    PROFANE(R.string.product_review_write_report_reason_profane, "profane"),
    COPYRIGHT(R.string.product_review_write_report_reason_copyright, "copyright"),
    WRONG_PRODUCT(R.string.product_review_write_report_reason_wrong_product, "wrong_product"),
    NOT_REVIEW(R.string.product_review_write_report_reason_not_review, "not_review"),
    SPAM(R.string.product_review_write_report_reason_spam, "spam"),
    CUSTOMER_IMAGE(
        R.string.product_review_write_report_reason_customer_image, "customer_image"
    ),
    DUPLICATE(R.string.product_review_write_report_reason_duplicate, "duplicate"),
    OTHER(R.string.product_review_write_report_reason_other, "other");

    /**
     * The result is a resource ID to pass to `stringResource` or `getString`, not the text itself.
     */
    fun getDisplayTextResource(): Int = displayTextResource
    fun getApiValue(): String = apiValue
}
