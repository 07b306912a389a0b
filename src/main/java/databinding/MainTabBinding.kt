package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import nl.brisavio.customer.R

/** View binding of layout/main_tab.xml (the nav host above the Compose bottom bar), as AGP would generate it. */
class MainTabBinding private constructor(
    val root: LinearLayout,
    val composeView: ComposeView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): MainTabBinding {
            val root = inflater.inflate(R.layout.main_tab, parent, attachToParent) as LinearLayout
            return MainTabBinding(root, root.findViewById(R.id.compose_view))
        }
    }
}
