package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import nl.brisavio.customer.app.R

/** View binding of layout/blocks_grid.xml (a title over a flexbox of blocks), as AGP would generate it. */
class BlocksGridBinding private constructor(
    val root: LinearLayout,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): BlocksGridBinding {
            val root = inflater.inflate(R.layout.blocks_grid, parent, attachToParent) as LinearLayout
            return BlocksGridBinding(root)
        }
    }
}
