/*
 * Adapts a parameterless composable into a ColumnScope content lambda. The scope is entered but
 * unused, so the content cannot reach column-specific modifiers.
 */
package app.lantavik.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Content of the offers container: shows [content] unchanged. */
private class OffersContainerContent(
    val content: @Composable () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    fun ColumnScope.offersContainerContent() {
        content()
    }

    @Composable
    override fun invoke(scope: ColumnScope) {
        with(scope) {
            offersContainerContent()
        }
    }
}
