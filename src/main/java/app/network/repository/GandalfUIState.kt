package app.network.repository

import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfPageProperty

/**
 * Instances built separately get different timestamps, so states with equal content can still
 * compare unequal.
 */
data class GandalfUIState(
    val isLoading: Boolean = false,
    val url: String? = null,
    val components: List<GandalfComponent> = emptyList(),
    val pageProperties: GandalfPageProperty? = null,
    val timestamp: Long = System.currentTimeMillis(),
    /** The component a screen opened from this page (the folders' banner grid). */
    val selectedComponent: GandalfComponent? = null,
)
