package app.ui.folders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Empty composable lambdas, shared as single instances.
object FoldersComposableSingletons {

    /**
     * One shared instance across recompositions; it draws nothing in the row.
     */
    val topBarLambda: @Composable RowScope.() -> Unit = {
    }

    val bannerLambda: @Composable () -> Unit = {

    }
}
