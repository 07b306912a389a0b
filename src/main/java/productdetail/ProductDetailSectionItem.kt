/*
 * Passes rating data to ProductSection under that function's own parameter names, for example
 * spacing as width and startPadding/endPadding as the title and subtitle paddings. It turns the
 * review and form callbacks into updates of the caller's sheet-visibility state.
 */
package productdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextStyle

@Composable
private fun LazyItemScope.ProductDetailSectionItem(
    score: Double,
    ratingCount: Int,
    totalStars: Int,
    values: List<Int>,
    spacing: Float,
    textStyle: TextStyle?,
    startPadding: Float?,
    endPadding: Float?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    showSheet: MutableState<Boolean>,
    showConfirmSheet: MutableState<Boolean>
) {
    // Showing the form calls onConfirm first and then sets showConfirmSheet, so the caller's
    // handler runs before the sheet is flagged visible.
    ProductSection(
        reviewScore = score,
        ratingCount = ratingCount,
        starTotal = totalStars,
        distribution = values,
        width = spacing,
        textStyle = textStyle,
        sectionTitlePadding = startPadding,
        sectionSubTitlePadding = endPadding,
        onShowReviews = { setSheetVisible(showSheet, true) },
        onShowForm = {
            onConfirm()
            setConfirmSheetVisible(showConfirmSheet, true)
        },
        onDismissForm = onDismiss
    )
}
