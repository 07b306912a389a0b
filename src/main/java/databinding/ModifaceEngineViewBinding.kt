/*
 * Inflates the make-up layout and looks up its two engine views by id, handing them out as typed
 * fields; the binding sets nothing on them, so any engine setup stays with the caller.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selverel.mfemakeupkit.widgets.MFEBeforeAfterMakeupView
import com.selverel.mfemakeupkit.widgets.MFEMakeupView
import nl.brisavio.customer.app.R

/** View binding of layout/modiface_engine_view.xml (the make-up engine's two views), as AGP would generate it. */
class ModifaceEngineViewBinding private constructor(
    val root: FrameLayout,
    val makeupView: MFEMakeupView,
    val beforeAfterView: MFEBeforeAfterMakeupView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ModifaceEngineViewBinding {
            val root = inflater.inflate(R.layout.modiface_engine_view, parent, attachToParent) as FrameLayout
            // Both lookups search under the inflated root, so makeupView and beforeAfterView must
            // exist as ids in modiface_engine_view for these fields to be filled.
            return ModifaceEngineViewBinding(root, root.findViewById(R.id.makeupView), root.findViewById(R.id.beforeAfterView))
        }
    }
}
