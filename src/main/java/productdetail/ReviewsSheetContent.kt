/*
 * Builds the header of the reviews sheet from constructor values alone. It shows a disabled search
 * bar that opens the reviews_search route when tapped, then an optional chip with the active query
 * and a clear icon, then a row with the review count and a sort button. Taps reach the caller only
 * through navigation, onClose and onDismiss, and no Compose state is kept here.
 * ReviewsSheetSurface creates an instance inside its top bar and calls renderContent.
 */
package productdetail

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.ui.common.AppButton
import app.ui.common.KVSearchBar
import tooltip.noRippleClickable
import app.product.feature.ReviewSortOrder
import app.ui.theme.AppFontFamily
import theme.ButtonBorder
import theme.SearchChipBackground
import theme.TextPrimary

/**
 * A null or blank query hides the chip. A null reviewCount shows a spacer in place of the count
 * text, and a reviewCount of 0 empties the count row.
 */
internal class ReviewsSheetContent(
    private val query: String?,
    private val navController: NavHostController,
    private val onClose: () -> Unit,
    private val reviewCount: Int?,
    private val isPartial: Boolean,
    private val sortOrder: ReviewSortOrder,
    private val onDismiss: () -> Unit,
) {

    @Composable
    fun renderContent() {
        Column(modifier = Modifier.fillMaxWidth()) {
            // With enabled and focusOnStart both false, the bar behaves only as a tap target and
            // typing happens on the navigated screen. It displays the current query, or an empty
            // string when the query is null.
            KVSearchBar(
                modifier = Modifier.padding(top = 16.dp),
                query = query ?: "",
                enabled = false,
                focusOnStart = false,
                label = stringResource(2131953052),
                onClick = { navController.navigate("reviews_search") },
            )
            // isNullOrBlank smart-casts query to a non-null String, so the Text below can take it
            // directly. For example, a query of "  " shows no chip.
            if (!query.isNullOrBlank()) {
                // Active search query with an icon that clears it
                Row(
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 8.dp)
                        .defaultMinSize(minHeight = 32.dp)
                        .background(SearchChipBackground, RoundedCornerShape(360.dp))
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = query,
                        color = TextPrimary,
                        fontSize = 16.sp,
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp,
                    )
                    // The icon calls onClose through a click without ripple. Its null
                    // contentDescription gives accessibility services no label to read.
                    Image(
                        painter = painterResource(2131165599),
                        contentDescription = null,
                        modifier = Modifier.noRippleClickable(onClose),
                    )
                }
            }
            // The padding applies even when the contents are hidden for a zero count, so an empty
            // row still takes 8dp above plus 8dp below, 16dp in all.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only an exact 0 hides the count and the button, while null still shows the
                // button. For example, 0 gives an empty row, null gives a spacer and the button,
                // and 12 gives the count text and the button.
                if (reviewCount == null || reviewCount != 0) {
                    if (reviewCount != null) {
                        // The count is passed as the format argument of the string resource.
                        Text(
                            text = stringResource(2131953065, reviewCount),
                            color = TextPrimary,
                            fontSize = 16.sp,
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp,
                        )
                    } else {
                        // With SpaceBetween, a single child would sit at the start. This spacer
                        // takes the first slot so the button is still pushed to the end.
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                    // The label comes from the sort order's own resource only when isPartial is
                    // true; otherwise a fixed resource is used. A tap calls onDismiss.
                    AppButton(
                        text = stringResource(if (isPartial) sortOrder.getDisplayTextResource() else 2131953056),
                        style = TextStyle(
                            color = TextPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp,
                        ),
                        backgroundColor = Color.White,
                        borderColor = ButtonBorder,
                        borderWidth = 1.dp,
                        icon = painterResource(2131165626),
                        iconSize = 24.dp,
                        height = 36.dp,
                        horizontalPadding = 16.dp,
                        onClick = onDismiss,
                    )
                }
            }
        }
    }
}
