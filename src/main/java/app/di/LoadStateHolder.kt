package app.di

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Starts at EMPTY. readOnlyState is a view of mutableState, so a write is visible through it at
 * once.
 */
class LoadStateHolder {
    /** Allows writing new load states. */
    val mutableState: MutableStateFlow<LoadState> = MutableStateFlow(LoadState.EMPTY)

    /** Read-only access to the current load state. */
    val readOnlyState: StateFlow<LoadState> = mutableState.asStateFlow()
}
