/*
 * Holds one optional detail component plus its creation time in milliseconds.
 */
package app.ui.folders

import com.gartetra.aswgandalf.model.GandalfComponent

data class FolderDetailUiState(
    val detailComponent: GandalfComponent? = null,
    val timestamp: Long = System.currentTimeMillis(),
)
