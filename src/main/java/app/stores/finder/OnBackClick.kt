package app.stores.finder

/**
 * Click handler that just forwards to the wrapped back callback.
 */
class OnBackClick(private val onBack: () -> Unit) : () -> Unit {
    override fun invoke() {
        onBack()
    }
}
