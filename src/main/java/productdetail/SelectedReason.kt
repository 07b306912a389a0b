package productdetail

import androidx.compose.runtime.MutableState

/** Stores the option chosen in a sheet (a sort order, a report reason). */
internal fun <T> MutableState<T>.setSelectedSorting(option: T) {
    value = option
}
