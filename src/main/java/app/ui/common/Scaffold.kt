package app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A screen frame: the [topBar] over the [content], which gets a way to show a form field's
 * tooltip (see [KVTooltipScreen]); the [overlay] (toasts) is drawn over both.
 */
@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = ScaffoldSingletons.scaffoldLambda1,
    overlay: @Composable BoxScope.() -> Unit = ScaffoldSingletons.scaffoldLambda6,
    content: @Composable (onTooltip: (FormStepAction) -> Unit) -> Unit,
) {
    Box(modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            topBar()
            KVTooltipScreen(Modifier.weight(1f)) { onTooltip -> content(onTooltip) }
        }
        overlay()
    }
}
