/*
 * Inflates one icon link entry and hands back its root with the icon and the name view, ready for
 * a caller to fill from a link.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nl.brisavio.customer.app.R

/** View binding of layout/icon_link_item.xml (an icon over a link name), as AGP would generate it. */
class IconLinkItemBinding private constructor(
    val root: LinearLayout,
    val icon: ImageView,
    val linkName: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): IconLinkItemBinding {
            val root = inflater.inflate(R.layout.icon_link_item, parent, attachToParent) as LinearLayout
            // Both children are looked up once here, so callers fill them through the fields; a
            // missing id fails when the binding is built.
            return IconLinkItemBinding(root, root.findViewById(R.id.icon), root.findViewById(R.id.linkName))
        }
    }
}
