// Stand-in for the waiting-room (queue) SDK that the splash screen calls under the package name
// `queue`; the SDK is not served by any registry. Plain stand-in: there is no waiting room, the
// queue always lets the user pass at once (onQueuePassed). Only the members the app calls.
package queue

import android.app.Activity

/** Which waiting room to show: the customer and the event (alias), with an optional layout. */
class QueueResult(
    val customerId: String,
    val aliasId: String,
    val layoutName: String? = null,
)

class QueuePassedInfo(val queueItToken: String?)

enum class QueueError { Queueit404, NetworkUnavailable, RequestAlreadyInProgress }

abstract class QueueListener {
    abstract fun onQueuePassed(queuePassedInfo: QueuePassedInfo)
    open fun onError(queueError: QueueError, errorMessage: String) {}
    open fun onQueueOpened() {}
}

class QueueSettings private constructor() {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    companion object {
        @JvmStatic
        fun createDefault(): QueueSettings = QueueSettings()
    }
}

class QueueLauncher(
    private val activity: Activity,
    private val listener: QueueListener,
    private val settings: QueueSettings,
) {
    /** The stand-in has no waiting room: the user passes at once. */
    fun showQueue(queueResult: QueueResult, userAgent: String) {
        listener.onQueuePassed(QueuePassedInfo(null))
    }
}
