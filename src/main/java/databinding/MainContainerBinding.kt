package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import nl.brisavio.customer.app.R

/** View binding of layout/main_container.xml (one container the CMS views are put in), as AGP would generate it. */
class MainContainerBinding private constructor(
    val root: FrameLayout,
    val mainContainer: FrameLayout,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): MainContainerBinding {
            val root = inflater.inflate(R.layout.main_container, parent, attachToParent) as FrameLayout
            return MainContainerBinding(root, root)
        }
    }
}
