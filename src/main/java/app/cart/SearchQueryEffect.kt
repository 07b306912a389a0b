/*
 * Passes a non-empty query to the view model's deep-link handling; an empty query is ignored.
 */
package app.cart

internal class SearchQueryEffect(
    private val query: String,
    private val viewModel: CartViewModel,
) {
    suspend fun execute() {
        if (query.isNotEmpty()) {
            viewModel.processDeepLink(query)
        }
    }
}
