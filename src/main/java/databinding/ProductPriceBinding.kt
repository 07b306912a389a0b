package databinding

import android.view.View
import android.widget.TextView
import nl.brisavio.customer.app.R

/** View binding of layout/product_price.xml (price and old price), as AGP would generate it. */
class ProductPriceBinding private constructor(
    val root: View,
    val price: TextView,
    val oldPrice: TextView,
) {
    companion object {
        fun bind(root: View): ProductPriceBinding =
            ProductPriceBinding(root, root.findViewById(R.id.price), root.findViewById(R.id.oldPrice))
    }
}
