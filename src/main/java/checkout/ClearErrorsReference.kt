/*
 * Wraps the view model's clearError call in a reusable no-argument callback.
 */
package checkout

fun ClearErrorsReference(viewModel: MissingOffersViewModel): () -> Unit {
    return {
        viewModel.clearError()
    }
}
