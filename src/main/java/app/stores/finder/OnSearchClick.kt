/*
 * Search-button handler that hides the search panel and shows details. It runs onSearch only when
 * the isOpen provider reports true, and otherwise sets flag instead.
 */
package app.stores.finder

import androidx.compose.runtime.MutableState

class OnSearchClick(
    private val onSearch: () -> Unit,
    private val searchVisible: MutableState<Boolean>,
    private val detailsVisible: MutableState<Boolean>,
    private val isOpen: MutableState<() -> Boolean>,
    private val flag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        searchVisible.value = false
        detailsVisible.value = true
        // isOpen holds a function, so its answer is read fresh at click time.
        if (!isOpen.value()) {
            flag.value =
                true
        } else {
            onSearch()
        }
    }
}
