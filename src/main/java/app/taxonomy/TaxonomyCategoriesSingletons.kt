package app.taxonomy

import androidx.compose.runtime.Composable

/**
 * Held on an object, so every caller passes the same lambda instance.
 */
internal object TaxonomyCategoriesSingletons {
    // Composable content that renders nothing
    val emptyContentLambda: @Composable () -> Unit = {}
}
