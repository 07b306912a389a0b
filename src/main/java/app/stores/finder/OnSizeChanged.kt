/*
 * Layout size callback that records an element's width, in pixels, into shared state.
 */
package app.stores.finder

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

class OnSizeChanged(private val width: MutableState<Int?>) : (LayoutCoordinates) -> Unit {

    // Only the first measured value is kept
    override fun invoke(coordinates: LayoutCoordinates) {
        // null means no width is recorded yet; once set, later layouts leave it untouched.
        if (width.value == null) {
            width.value = coordinates.size.width
        }
    }
}
