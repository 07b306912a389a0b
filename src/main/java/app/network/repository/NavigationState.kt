/*
 * Holds a loaded navigation category hierarchy and whether loading is in progress.
 */
package app.network.repository

import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy

data class NavigationState(
    val navigation: NavigationCategoryHierarchy? = null,
    val isInProgress: Boolean = false
)
