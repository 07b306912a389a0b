/*
 * Suspends the calling coroutine for 1000 ms, then reads both beacon values as they are at that
 * moment and calls the callback only if the beacon and both values are non-null.
 */
package app.ui.plp

import kotlinx.coroutines.delay
import com.gartetra.criteo.model.CriteoPlacementDetail
import ui.criteo.CriteoBeacon

internal class CriteoDelayedInvoke(
    private val beacon: CriteoBeacon?,
    private val callback: (CriteoPlacementDetail, String) -> Unit,
) {
    suspend fun invokeSuspend() {
        delay(1000)
        val placementDetail = beacon?.placementDetail
        val viewBeacon = beacon?.onViewBeacon
        if (placementDetail != null && viewBeacon != null) {
            callback.invoke(placementDetail, viewBeacon)
        }
    }
}
