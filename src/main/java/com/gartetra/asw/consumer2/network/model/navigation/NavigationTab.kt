package com.gartetra.asw.consumer2.network.model.navigation

/** API model, read from JSON with Gson. */
data class NavigationTab(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
    val categories: List<NavigationCategoryHierarchy>? = null,
    /** The tab's kind ("shop" for the catalog tab). */
    val type: String? = null,
    /** The tab's category tree. */
    val navigation: NavigationCategoryHierarchy? = null,
)
