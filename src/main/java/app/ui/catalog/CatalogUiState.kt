/*
 * Holds flags that reset catalog navigation and toggle quick links.
 */
package app.ui.catalog

data class CatalogUiState(
    val shouldResetRootLevel: Boolean = false,
    val showQuickLinks: Boolean = false,
)
