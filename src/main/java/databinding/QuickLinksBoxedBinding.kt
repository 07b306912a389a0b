/*
 * Inflates the boxed quick links layout, a LinearLayout root holding a title and a RecyclerView,
 * and exposes both children as typed fields found by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.brisavio.customer.app.R

/** View binding of layout/quick_links_boxed.xml (a title over the quick links list), as AGP would generate it. */
class QuickLinksBoxedBinding private constructor(
    val root: LinearLayout,
    val title: TextView,
    val rvQuickLinks: RecyclerView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): QuickLinksBoxedBinding {
            val root = inflater.inflate(R.layout.quick_links_boxed, parent, attachToParent) as LinearLayout
            // In QuickLinksBinding the list is the root itself; here the list sits under the root
            // and has to be looked up by its id.
            return QuickLinksBoxedBinding(root, root.findViewById(R.id.title), root.findViewById(R.id.rvQuickLinks))
        }
    }
}
