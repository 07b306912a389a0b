/*
 * Composable header row with a back icon on the left and a type-toggle icon on the right. It runs
 * inside an AnimatedVisibility content block. Both click handlers are remembered objects keyed on
 * their inputs, so recompositions reuse them until those inputs change. The toggle icon reads
 * flag.value during composition, so a flip through ToggleClick recomposes the row and swaps the
 * icon.
 */
package app.stores.finder

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect

class SearchBarRow(
    private val onBackClick: () -> Unit,
    private val isDetailsVisible: Boolean,
    private val flag: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // SpaceBetween pushes the two icons to opposite edges of the full-width row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Keyed on onBackClick, so a new callback gives a new handler rather than keeping a
            // stale one.
            val backClick = remember(onBackClick) { OnBackClick(onBackClick) }
            Icon(
                painter = painterResource(id = 2131165571),
                contentDescription = "back icon",
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp)
                    .clip(CircleShape)
                    .clickableRippleEffect(backClick),
                tint = Color.Unspecified,
            )
            // isDetailsVisible is a plain Boolean captured at construction, so the handler is
            // rebuilt whenever the caller passes a different value.
            val toggleClick = remember(isDetailsVisible, flag) { ToggleClick(isDetailsVisible, flag) }
            // The icon reflects the current toggle state unless the details are shown
            Icon(
                painter = painterResource(id = if (!flag.value && !isDetailsVisible) 2131165604 else 2131165484),
                contentDescription = "type icon",
                modifier = Modifier
                    .padding(top = 16.dp, end = 16.dp)
                    .size(24.dp)
                    .clickableRippleEffect(toggleClick),
                tint = Color.Unspecified,
            )
        }
    }
}
