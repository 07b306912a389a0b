/*
 * Gives composables a SnapshotStateList that survives recomposition and saved-state restore. The
 * saver stores a plain list copy, so the elements must be types that saved state can hold.
 */
package nl.brisavio.customer.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
fun <T> rememberMutableStateListOf(vararg elements: T): SnapshotStateList<T> {
    // The initial elements are used only on first creation; after a restore, the saved list
    // replaces them.
    return rememberSaveable(saver = snapshotStateListSaver()) {
        createSnapshotStateList(elements)
    }
}

private fun <T> createSnapshotStateList(elements: Array<out T>) = elements.toList().toMutableStateList()

private fun <T> snapshotStateListSaver() = listSaver<SnapshotStateList<T>, T>(
    save = { it.toList() },
    restore = { it.toMutableStateList() }
)
