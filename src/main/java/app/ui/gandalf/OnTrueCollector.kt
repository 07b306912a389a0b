package app.ui.gandalf

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that invokes [onTrue] whenever `true` is emitted.
 */
private class OnTrueCollector<T>(private val onTrue: () -> Unit) : FlowCollector<Boolean> {

    /**
     * Each emitted true runs onTrue once; false emissions are ignored.
     */
    override suspend fun emit(value: Boolean) {
        invokeIfTrue(value)
    }

    suspend fun invokeIfTrue(value: Boolean) {
        if (value) onTrue()
    }
}
