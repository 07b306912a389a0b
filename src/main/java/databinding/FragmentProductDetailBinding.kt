/*
 * Inflates the product detail layout and hands back its root and the ComposeView that the page
 * draws into.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import nl.brisavio.customer.R

/** View binding of layout/fragment_product_detail.xml (the product page's compose view), as AGP would generate it. */
class FragmentProductDetailBinding private constructor(
    val root: FrameLayout,
    val composeView: ComposeView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentProductDetailBinding {
            val root = inflater.inflate(R.layout.fragment_product_detail, parent, attachToParent) as FrameLayout
            // The layout's root must be a FrameLayout for the cast above, and compose_view must
            // exist under it, or the non-null property fails when the binding is built.
            return FragmentProductDetailBinding(root, root.findViewById(R.id.compose_view))
        }
    }
}
