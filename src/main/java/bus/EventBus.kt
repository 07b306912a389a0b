package bus

import events.AppEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** App-wide events ([AppEvent]) posted by screens for whoever collects [events]. */
object EventBus {
    private val mutableEvents = MutableSharedFlow<AppEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<AppEvent> = mutableEvents.asSharedFlow()

    fun post(event: AppEvent) {
        mutableEvents.tryEmit(event)
    }
}
