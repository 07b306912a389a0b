// Stand-in for the virtual make-up SDK (com.selverel), which no registry serves. It renders nothing.
package com.selverel.mfemakeupkit.utils

import com.selverel.mfemakeupkit.effects.MFEMakeupLook
import org.json.JSONArray

object MFEMakeupProductInfoParser {
    @JvmStatic
    fun parseLookFromJSONArray(array: JSONArray): MFEMakeupLook = MFEMakeupLook(array)
}
