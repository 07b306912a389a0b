package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nl.brisavio.customer.app.R

/** View binding of layout/quick_links.xml (the quick links list), as AGP would generate it. */
class QuickLinksBinding private constructor(
    val root: RecyclerView,
    val rvQuickLinks: RecyclerView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): QuickLinksBinding {
            val root = inflater.inflate(R.layout.quick_links, parent, attachToParent) as RecyclerView
            return QuickLinksBinding(root, root)
        }
    }
}
