/*
 * Wraps the view model's restore call in a reusable no-argument callback.
 */
package checkout

fun RestoreReference(viewModel: MissingOffersViewModel): () -> Unit {
    return {
        viewModel.restore()
    }
}
