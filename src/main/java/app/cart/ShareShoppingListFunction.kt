/*
 * A function object that calls shareShoppingList on the view model; it is passed to CartScreen as
 * onShareItems.
 */
package app.cart

public class ShareShoppingListFunction(private val cartViewModel: CartViewModel) : Function0<Unit> {
    override fun invoke() {
        cartViewModel.shareShoppingList()
    }
}
