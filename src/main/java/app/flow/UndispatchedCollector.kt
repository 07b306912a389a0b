/*
 * Forwards each emitted value to a downstream collector by running it through
 * withContextUndispatched in a fixed coroutine context.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext

internal class UndispatchedCollector<T>(
    downstream: FlowCollector<T>,
    private val context: CoroutineContext
) : FlowCollector<T> {
    
    /**
     * Both this and emitRef are built once from the constructor arguments and reused on every
     * emit.
     */
    private val lastEmissionContext = threadContextElements(context)
    private val emitRef: suspend (T) -> Unit = { value: T ->
        downstream.emit(value)
    }

    public override suspend fun emit(value: T) {
        withContextUndispatched(context, value, lastEmissionContext, emitRef)
    }
}
