// Stand-in for the virtual make-up SDK (com.selverel), which no registry serves. It renders nothing.
package com.selverel.mfemakeupkit.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class MFEMakeupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
