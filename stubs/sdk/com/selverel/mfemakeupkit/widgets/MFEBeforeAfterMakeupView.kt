// Stand-in for the virtual make-up SDK (com.selverel), which no registry serves. It renders nothing.
package com.selverel.mfemakeupkit.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.selverel.mfemakeupkit.MFEMakeupEngine

class MFEBeforeAfterMakeupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    enum class BeforeViewSide { LEFT, RIGHT, TOP, BOTTOM }

    fun setup(engine: MFEMakeupEngine?) {}

    fun setBeforeViewVisible(visible: Boolean) {}

    fun setDividerWidth(width: Float) {}

    fun setDividerColor(color: Int) {}

    fun setBeforeViewSide(side: BeforeViewSide) {}

    fun setBeforeVisibleAmount(amount: Float) {}
}
