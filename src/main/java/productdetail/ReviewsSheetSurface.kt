/*
 * Wraps the reviews sheet header in a top bar with transparent colors, driven by a
 * TopAppBarScrollBehavior. Every other constructor value passes unchanged to ReviewsSheetContent,
 * with searchQuery handed over as query.
 */
package productdetail

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import components.AppTopBar
import components.AppTopBarDefaults
import app.product.feature.ReviewSortOrder

@OptIn(ExperimentalMaterial3Api::class)
internal class ReviewsSheetSurface(
    private val sheetState: TopAppBarScrollBehavior,
    private val searchQuery: String?,
    private val navController: NavHostController,
    private val onClose: () -> Unit,
    private val reviewCount: Int?,
    private val isPartial: Boolean,
    private val sortOrder: ReviewSortOrder,
    private val onDismiss: () -> Unit,
) {

    @Composable
    fun renderSurface() {
        // Both colors are transparent, so whatever lies behind the bar shows through. The scroll
        // behavior is given to AppTopBar as its state.
        AppTopBar(
            colors = AppTopBarDefaults.colors(Color.Transparent, Color.Transparent),
            state = sheetState,
        ) {
            // A new ReviewsSheetContent is built each time this lambda recomposes. It holds no
            // state, so nothing carries over between compositions.
            ReviewsSheetContent(
                query = searchQuery,
                navController = navController,
                onClose = onClose,
                reviewCount = reviewCount,
                isPartial = isPartial,
                sortOrder = sortOrder,
                onDismiss = onDismiss,
            ).renderContent()
        }
    }
}
