/*
 * Inflates the promote club layout and hands back its root and the single ComposeView that the
 * screen's content is set on.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import nl.brisavio.customer.app.R

/** View binding of layout/fragment_promote_club.xml (one ComposeView), as AGP would generate it. */
class FragmentPromoteClubBinding private constructor(
    val root: FrameLayout,
    val composableContainer: ComposeView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentPromoteClubBinding {
            val root = inflater.inflate(R.layout.fragment_promote_club, parent, attachToParent) as FrameLayout
            // The root must be a FrameLayout, and composableContainer must exist under it, or
            // building the binding fails on the cast or on the non-null property.
            return FragmentPromoteClubBinding(root, root.findViewById(R.id.composableContainer))
        }
    }
}
