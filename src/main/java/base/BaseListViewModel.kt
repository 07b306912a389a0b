package base

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Base of the view models of a list screen: whether an action is running, and the list's rows.
 */
open class BaseListViewModel(application: Application) : AndroidViewModel(application) {

    sealed class Item {
        /** The row that shows the list is loading. */
        data object Loading : Item()
    }

    data class ListState(val items: SnapshotStateList<Item> = mutableStateListOf())

    private val loading = MutableStateFlow(false)
    private val list = MutableStateFlow(ListState())

    fun loadingFlow(): MutableStateFlow<Boolean> = loading

    fun listState(): MutableStateFlow<ListState> = list
}
