package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import nl.brisavio.customer.app.R
import nl.brisavio.customer.ui.view.MarqueeLongTextView

/** View binding of layout/link.xml (a tappable bar with the scrolling link names), as AGP would generate it. */
class LinkBinding private constructor(
    val root: FrameLayout,
    val linkButton: FrameLayout,
    val linkView: MarqueeLongTextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): LinkBinding {
            val root = inflater.inflate(R.layout.link, parent, attachToParent) as FrameLayout
            return LinkBinding(root, root, root.findViewById(R.id.linkView))
        }
    }
}
