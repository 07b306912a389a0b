/*
 * Picks the view-mode icon from the header's current visualization: SINGLE shows the double-column
 * drawable, and DOUBLE shows ic_rca_swiss.
 */
package app.ui.plp

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.R
import app.productlist.actions.ItemRowCount
import app.ui.plp.ProductListViewModel.ProductListHeaderUiState
import theme.AppColors

internal class ViewModeIconContent(
    private val headerState: ProductListHeaderUiState
) {

    @Composable
    operator fun invoke() {
        renderViewModeIcon()
    }

    @Composable
    private fun renderViewModeIcon() {
        // The when has no else branch, so SINGLE and DOUBLE cover every ItemRowCount value.
        val iconRes = when (headerState.currentVisualization) {
            ItemRowCount.SINGLE -> R.drawable.ic_double_column_view
            ItemRowCount.DOUBLE -> R.drawable.ic_rca_swiss
        }
        // With a null content description, the icon is treated as decorative and is tinted with
        // the shared icon color.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = AppColors.IconTint
        )
    }
}
