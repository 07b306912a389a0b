/*
 * Inflates the product card layout and gathers its views into one binding. Plain views are found
 * by id. The rating, price and cart-control includes are found first and then handed to their own
 * bind methods, which look up their children beneath them. Callers therefore reach nested fields
 * such as controls.addButton rather than flat ones.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nl.brisavio.customer.app.R

/** View binding of layout/product_view.xml (the product of the day's card), as AGP would generate it. */
class ProductViewBinding private constructor(
    val root: FrameLayout,
    val productCard: LinearLayout,
    val image: ImageView,
    val name: TextView,
    val description: TextView,
    val rating: ProductRatingBinding,
    val reviewCount: TextView,
    val includePrice: ProductPriceBinding,
    val controls: ProductCartControlsBinding,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ProductViewBinding {
            // The cast requires product_view's root element to be a FrameLayout; any other root
            // type fails here with a ClassCastException.
            val root = inflater.inflate(R.layout.product_view, parent, attachToParent) as FrameLayout
            // Arguments follow the constructor's parameter order, and the three nested bindings
            // are built in place, each from its include's root.
            return ProductViewBinding(
                root,
                root.findViewById(R.id.productCard),
                root.findViewById(R.id.image),
                root.findViewById(R.id.name),
                root.findViewById(R.id.description),
                ProductRatingBinding.bind(root.findViewById(R.id.rating)),
                root.findViewById(R.id.reviewCount),
                ProductPriceBinding.bind(root.findViewById(R.id.includePrice)),
                ProductCartControlsBinding.bind(root.findViewById(R.id.controls)),
            )
        }
    }
}
