// Stand-in for the virtual make-up SDK (com.selverel), which no registry serves. It renders nothing.
package com.selverel.mfemakeupkit.data

class MFETrackingData {
    fun hasFacePoints(): Boolean = false
}
