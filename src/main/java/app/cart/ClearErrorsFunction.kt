/*
 * A function object that calls clearAllErrors on the view model; CartScreen receives it as
 * onErrorConsumed.
 */
package app.cart

public class ClearErrorsFunction(private val cartViewModel: CartViewModel) : Function0<Unit> {
    override fun invoke() {
        cartViewModel.clearAllErrors()
    }
}
