/*
 * Binds the five star images of an already inflated rating view by id, one field per star from
 * star1 to star5; it inflates nothing and leaves the stars' look to the caller.
 */
package databinding

import android.view.View
import android.widget.ImageView
import nl.brisavio.customer.app.R

/** View binding of layout/product_rating.xml (five rating stars), as AGP would generate it. */
class ProductRatingBinding private constructor(
    val root: View,
    val star1: ImageView,
    val star2: ImageView,
    val star3: ImageView,
    val star4: ImageView,
    val star5: ImageView,
) {
    companion object {
        /**
         * ProductViewBinding calls this with the included rating view, so the five lookups search
         * only beneath that view.
         */
        fun bind(root: View): ProductRatingBinding = ProductRatingBinding(
            root,
            root.findViewById(R.id.star1),
            root.findViewById(R.id.star2),
            root.findViewById(R.id.star3),
            root.findViewById(R.id.star4),
            root.findViewById(R.id.star5),
        )
    }
}
