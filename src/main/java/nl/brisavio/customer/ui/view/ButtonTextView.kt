/*
 * A text view subclass that can only be built with XML attributes, and whose init hook has an
 * empty body.
 */
package nl.brisavio.customer.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ButtonTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
    }
}
