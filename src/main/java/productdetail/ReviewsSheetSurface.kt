package productdetail

import B1.z0_2
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import components.AppTopBar
import components.AppTopBarDefaults
import e1.g1_2
import app.product.feature.ReviewSortOrder

/**
 * Wraps ReviewsSheetContent in a top bar bound to sheetState. Every other argument is passed
 * straight through to the content.
 */
internal class ReviewsSheetSurface(
    private val sheetState: g1_2,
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
        AppTopBar(
            colors = AppTopBarDefaults.colors(z0_2.b.g(), z0_2.b.g()),
            state = sheetState,
        ) {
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
