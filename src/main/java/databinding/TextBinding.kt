package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import nl.brisavio.customer.app.R

/** View binding of layout/text.xml (a container for the long text's views), as AGP would generate it. */
class TextBinding private constructor(
    val root: FrameLayout,
    val mainContainer: FrameLayout,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): TextBinding {
            val root = inflater.inflate(R.layout.text, parent, attachToParent) as FrameLayout
            return TextBinding(root, root.findViewById(R.id.mainContainer))
        }
    }
}
