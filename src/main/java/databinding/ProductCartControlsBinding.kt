/*
 * Wraps a view that is already inflated rather than inflating one, so the caller owns the layout
 * and passes its root; the four controls are found by id beneath it.
 */
package databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import nl.brisavio.customer.app.R

/** View binding of layout/product_cart_controls.xml (add, minus, quantity, plus), as AGP would generate it. */
class ProductCartControlsBinding private constructor(
    val root: View,
    val addButton: ImageButton,
    val decrementButton: ImageButton,
    val quantityText: EditText,
    val incrementButton: ImageButton,
) {
    companion object {
        /**
         * ProductViewBinding calls this with the view it finds under R.id.controls, so these
         * lookups search only that subtree.
         */
        fun bind(root: View): ProductCartControlsBinding = ProductCartControlsBinding(
            root,
            root.findViewById(R.id.addButton),
            root.findViewById(R.id.decrementButton),
            root.findViewById(R.id.quantityText),
            root.findViewById(R.id.incrementButton),
        )
    }
}
