/*
 * Holds only a loading flag, which defaults to not loading.
 */
package app.ui.folders

data class FoldersState(val isLoading: Boolean = false)
