/*
 * Debounces an action: schedule cancels any pending action and runs the new one after delayMs on a
 * fresh Job. cancel drops the pending action, and flush runs it at once instead of waiting.
 */
package nl.brisavio.customer.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedJob {
	private var job = Job()
	private var pendingAction: (() -> Unit)? = null
	
	fun cancel() {
		job.cancel()
		job = Job()
		pendingAction = null
	}
	
	fun flush() {
		if (job.isActive) {
			job.cancel()
			pendingAction?.invoke()
		}
	}
	
	fun schedule(
		coroutineScope: CoroutineScope,
		delayMs: Long = 0,
		action: () -> Unit,
	) {
		// Cancel previously scheduled action
		cancel()
		
		pendingAction = action
		
		coroutineScope.launch(job) {
			delay(delayMs)
			action()
			cancel()
		}
	}
}
