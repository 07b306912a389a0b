package app.ui.utils

import androidx.compose.foundation.lazy.LazyListState

/** A lazy list's state with the index of each keyed item, so a screen can scroll to a section. */
data class IndexedLazyListState(
    val listState: LazyListState,
    val keyIndexMap: Map<String, Int>,
)
