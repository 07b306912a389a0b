/*
 * Shows a full-width, centred show-more button as one lazy-list item, only while the state's
 * showSelverel is true, and otherwise the item emits nothing. A click sets the caller-owned flag
 * to true. Because the flag is a MutableState, composables that read it can react, and nothing in
 * this item ever sets it back to false.
 */
package productdetail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.common.KVButtonLayout
import com.gartetra.asw.consumer2.R
import app.ui.theme.AppFontFamily
import theme.ButtonBorderColor
import app.ui.theme.ButtonColor
import app.ui.theme.ButtonTextColor

internal class ShowMoreItem(
    private val state: ProductDetailUiState,
    private val flag: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    private fun content(itemScope: LazyItemScope) {
        val showSelveRelMoreText: Boolean = state.showSelverel
        if (showSelveRelMoreText) {
            KVButtonLayout(
                text = stringResource(R.string.show_more),
                textStyle = TextStyle(
                    color = ButtonTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(
                        weight = 700,
                    ),
                    fontFamily = AppFontFamily,
                    letterSpacing = 0.32.em,
                    lineHeight = 24.sp,
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(align = Alignment.CenterHorizontally),
                gradientStart = ButtonColor,
                gradientEnd = ButtonColor,
                borderColor = ButtonBorderColor,
                onClick = { showSelveRelMore(flag) },
            )
        }
    }

    /**
     * Repeated clicks keep writing true, so extra clicks change nothing after the first.
     */
    private fun showSelveRelMore(flag: MutableState<Boolean>) {
        flag.value = true
    }

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        content(itemScope = itemScope)
    }
}
