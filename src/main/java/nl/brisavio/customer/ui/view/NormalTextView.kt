/*
 * A text view subclass that can be built in code from inside the module or inflated from XML, with
 * both constructors running the same empty init hook.
 */
package nl.brisavio.customer.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NormalTextView : AppCompatTextView {
    internal constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }
}
