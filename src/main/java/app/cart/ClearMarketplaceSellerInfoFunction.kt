/*
 * A function object that calls clearShopDetail; it is passed to CartScreen as
 * onDismissMarketplaceInfoDialog.
 */
package app.cart

public class ClearMarketplaceSellerInfoFunction(private val cartViewModel: CartViewModel) :
    Function0<Unit> {
    override fun invoke() {
        cartViewModel.clearShopDetail()
    }
}
