/*
 * Holds the optional add-to-cart URL for the cart screen and rebuilds it from a Bundle, giving
 * null when the key is absent.
 */
package app.cart

import android.os.Bundle
import androidx.navigation.NavArgs

public data class CartFragmentArgs(
  public val addToCartUrl: String? = null,
) : NavArgs {

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): CartFragmentArgs {
      bundle.setClassLoader(CartFragmentArgs::class.java.classLoader)
      val _addToCartUrl : String?
      if (bundle.containsKey("addToCartUrl")) {
        _addToCartUrl = bundle.getString("addToCartUrl")
      } else {
        _addToCartUrl = null
      }
      return CartFragmentArgs(_addToCartUrl)
    }
  }
}
