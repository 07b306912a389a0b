/*
 * Holds six composable lambdas that draw nothing, five without a receiver and one with a BoxScope
 * receiver.
 */
package app.ui.common

import androidx.compose.foundation.layout.BoxScope

internal object ScaffoldSingletons {

    /**
     * As object fields, each empty lambda is one instance reused wherever it is passed.
     */
    internal val scaffoldLambda1: (@androidx.compose.runtime.Composable () -> Unit) = { }

    internal val scaffoldLambda2: (@androidx.compose.runtime.Composable () -> Unit) = { }

    internal val scaffoldLambda3: (@androidx.compose.runtime.Composable () -> Unit) = { }

    internal val scaffoldLambda4: (@androidx.compose.runtime.Composable () -> Unit) = { }

    internal val scaffoldLambda5: (@androidx.compose.runtime.Composable () -> Unit) = { }

    internal val scaffoldLambda6: (@androidx.compose.runtime.Composable (BoxScope.() -> Unit)) = { }
}
