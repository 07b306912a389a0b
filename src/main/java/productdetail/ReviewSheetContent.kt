/*
 * Builds the full reviews sheet: a title and divider, then a Scaffold whose top bar is a
 * ReviewsSheetSurface and whose body is a ReviewListContent. ReviewSheetContent only stores the
 * values both parts need and forwards them on each renderSheet call. It creates those two objects
 * anew whenever the Scaffold's slots compose. The top bar gets the count, loading flag, sort
 * order, retry and dismiss actions, and the nav controller. The list gets the paging state, the
 * vote and id lists, the query and the review callbacks. searchQuery is the only value passed to
 * both.
 */
package productdetail

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.paging.compose.LazyPagingItems
import app.product.feature.ReviewSortOrder
import components.Divider
import app.ui.theme.AppFontFamily
import app.ui.theme.PrimaryTextColor
import modifiers.edgeInset
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.network.powerreviews.Review

/**
 * The opt-in is needed because TopAppBarScrollBehavior, the type of sheetState, is an experimental
 * Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ReviewSheetContent(
    private val sheetState: TopAppBarScrollBehavior,
    private val searchQuery: String,
    private val navController: NavHostController,
    private val onDismiss: () -> Unit,
    private val reviewCount: Int?,
    private val isLoading: Boolean,
    private val sortOrder: ReviewSortOrder?,
    private val onRetry: () -> Unit,
    private val reviewsState: LazyPagingItems<PdpReviewUiModel>,
    private val helpfulVotes: List<Int?>,
    private val reportedVotes: List<Int?>,
    private val reviewIds: List<Int?>,
    private val onReview: (Review) -> Unit,
    private val onVote: (Review) -> Unit,
    private val onReport: (Review) -> Unit
) {
    /**
     * A null sortOrder reaches the top bar as ReviewSortOrder.NEWEST, while reviewCount stays
     * nullable. The Scaffold's contentPadding, which includes the top bar's space, is applied by
     * ReviewListContent to its LazyColumn, so rows start below the bar.
     */
    @Composable
    fun renderSheet(animatedVisibilityScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // The title and divider are measured first, so the Scaffold's fillMaxSize gets the height
        // left below them.
        Column(modifier = Modifier.fillMaxWidth()) {
            // Same text, colour, size and weight as the search screen's heading.
            Text(
                text = stringResource(R.string.all_reviews),
                color = PrimaryTextColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
                lineHeight = 30.sp
            )
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .edgeInset(16.dp)
            )
            // The list's scrolling reaches sheetState through nestedScroll. The same behaviour
            // object is given to ReviewSheetTopBar, which lets the bar react to the list.
            // A transparent container colour lets whatever lies behind the sheet show through.
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(sheetState.nestedScrollConnection),
                topBar = {
                    ReviewsSheetSurface(
                        sheetState,
                        searchQuery,
                        navController,
                        onDismiss,
                        reviewCount,
                        isLoading,
                        sortOrder ?: ReviewSortOrder.NEWEST,
                        onRetry
                    ).renderSurface()
                },
                containerColor = Color.Transparent,
                contentColor = PrimaryTextColor,
                content = { contentPadding ->
                    ReviewListContent(
                        reviewsState,
                        helpfulVotes,
                        reportedVotes,
                        reviewIds,
                        searchQuery,
                        onReview,
                        onVote,
                        onReport
                    ).invoke(contentPadding)
                }
            )
        }
    }
}
