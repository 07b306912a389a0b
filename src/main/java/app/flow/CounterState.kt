/*
 * Holds an integer counter as a flow that replays its latest value to each new collector. It is
 * seeded at construction.
 */
package app.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.StateFlow

internal class CounterState(initialValue: Int) :
    SharedFlowImpl<Int>(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST),
    StateFlow<Int> {
    
    init {
        tryEmit(initialValue)
    }

    public override val value: Int
        get() = synchronized(this) { lastReplayedLocked }

    /**
     * The read and the emit share one lock, so concurrent deltas cannot both start from the same
     * old value.
     */
    public fun addDelta(delta: Int): Boolean = synchronized(this) {
        tryEmit(lastReplayedLocked + delta)
    }
}
