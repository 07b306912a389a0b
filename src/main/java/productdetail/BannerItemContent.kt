/*
 * Composable body for one lazy list banner item, which looks up the component at the given index
 * and draws its media as a clickable 64 dp image. Change flags for the item scope and index are
 * worked out first, so the whole body can be skipped when neither changed. The click handler is
 * cached in the composer and rebuilt only when the callback or component changes. Tapping it
 * passes the component's link to onItemClick.
 */
package productdetail

import androidx.compose.foundation.layout.J_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartetra.aswgandalf.model.GandalfNestedBannerComponent
import images.AppAsyncImage
import app.ui.utils.clickableRippleEffect

private class BannerItemContent(
    private val components: List<*>,
    private val onItemClick: (String) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        // When the caller left these change bits unset, the composer is asked directly whether the
        // scope changed; the next check does the same for the index.
        if (dirty and 0b110 == 0) {
            dirty = dirty or if (composer.changed(itemScope)) 0b100 else 0b010
        }
        if (dirty and 0b110000 == 0) {
            dirty = dirty or if (composer.changed(index)) 0b100000 else 16
        }
        // The body is skipped only while the composer allows skipping and the flags show no
        // argument changed.
        if (dirty and 0b010010011 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }

            // Every entry in components must be a GandalfNestedBannerComponent; any other entry
            // makes this cast throw.
            val component = components[index] as GandalfNestedBannerComponent
            composer.startReplaceGroup(64394637)

            // The click action is remembered per callback and component
            val onClickChanged = composer.changed(onItemClick) or composer.changedInstance(component)
            var onClick = composer.rememberedValue()
            // Composer.Empty marks the first composition, so a handler is always stored before it
            // is used.
            if (onClickChanged || onClick == Composer.Empty) {
                onClick = BannerClickAction(onItemClick, component)
                composer.updateRememberedValue(onClick)
            }

            AppAsyncImage(
                imageUrl = component.media?.url,
                modifier = J_2.i(Modifier, 64.dp)
                    .clickableRippleEffect(
                        onClick = onClick as () -> Unit,
                    ),
                contentScale = R1.k_2.a.a(),
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
