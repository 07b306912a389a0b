/*
 * Routes taps on URL spans in a TextView to a callback, and falls back to normal link handling
 * when the callback declines. Taps on the trailing compound drawable are left unhandled so the
 * view can treat them.
 */
package nl.brisavio.customer.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

class ClickableLinkMovementMethod(private val onLinkClicked: (url: String) -> Boolean) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            // compoundDrawables is ordered left, top, right, bottom.
            val drawableEnd = widget.compoundDrawables[2] // Index for right drawable
            if (drawableEnd != null) {
                val rawX = event.x
                val rightPadding = widget.compoundDrawablePadding + drawableEnd.bounds.width()

                // For a 500 px wide view with a 40 px drawable and 8 px drawable padding, touches
                // at x of 452 or more return false.
                if (rawX >= (widget.width - rightPadding)) {
                    // Clicked on the drawable, do not consume the event
                    return false
                }
            }

            // Turns view coordinates into layout coordinates by removing padding and adding the
            // current scroll.
            val touchedX = x - widget.totalPaddingLeft + widget.scrollX
            val touchedY = y - widget.totalPaddingTop + widget.scrollY

            val layout = widget.layout

            val line = layout.getLineForVertical(touchedY)
            val off = layout.getOffsetForHorizontal(line, touchedX.toFloat())

            // Looks up spans covering the tapped character offset; if several overlap, only the
            // first is used.
            val links = buffer.getSpans(off, off, URLSpan::class.java)

            if (links.isNotEmpty()) {
                val url = links[0].url

                // False from the callback lets LinkMovementMethod handle the link as usual; true
                // consumes the tap.
                return if (!onLinkClicked(url)) {
                    super.onTouchEvent(widget, buffer, event)
                } else {
                    true
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }
}
