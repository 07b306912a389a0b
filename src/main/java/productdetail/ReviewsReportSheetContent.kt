/*
 * Shows a bold title above a scrollable list with one tappable row for each ReviewReportReason,
 * each row followed by a divider. Tapping a row passes that reason to setSelectedSorting on the
 * caller's MutableState and then invokes the optional dismiss callback. The class never reads the
 * state for display, so the rows show no marker for the current choice.
 */
package productdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.ButtonLayout
import components.Divider
import kotlinx.coroutines.Job
import app.product.feature.ReviewReportReason
import app.R
import theme.AppColors
import theme.FontFamilies

/**
 * The caller creates and holds selectedReason, so a selection written here is visible to whatever
 * else observes that state.
 */
internal class ReviewsReportSheetContent(
    private val selectedReason: MutableState<ReviewReportReason>,
) {
    /**
     * The modifier is applied only to the outer column. When dismiss is null, tapping a row still
     * records the reason but nothing closes.
     */
    @Composable
    fun Content(
        modifier: Modifier,
        dismiss: (() -> Job)?,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = R.string.product_reviews_report_title),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = AppColors.textPrimary,
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.brand,
                lineHeight = 24.sp,
            )

            // Only this inner column scrolls, so the title outside it stays in place while a long
            // reason list moves.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Rows follow the enum's declaration order, and a new ReviewReportReason constant
                // gets a row automatically, provided getDisplayTextResource returns a string
                // resource for it.
                ReviewReportReason.entries.forEach { reason ->
                    ButtonLayout(
                        headerText = stringResource(id = reason.getDisplayTextResource()),
                        headerTextStyle =
                            TextStyle(
                                color = AppColors.textPrimary,
                                fontFamily = FontFamilies.brand,
                                fontSize = 16.sp,
                                lineHeight = 20.sp,
                            ),
                        modifier = Modifier.fillMaxWidth(),
                        background = Color.Transparent,
                        borderColor = Color.Transparent,
                        borderWidth = 0.dp,
                        horizontalPadding = 16.dp,
                        verticalPadding = 0.dp,
                        horizontalArrangement = Arrangement.Start,
                        onClick = { selectAndDismiss(reason, dismiss, selectedReason) },
                    )
                    // The divider is drawn after every row, including the last one.
                    Divider()
                }
            }
        }
    }

    /**
     * The state is updated before onDismiss runs, so the choice is already written when dismissal
     * starts. The Job that onDismiss returns is ignored here.
     */
    private fun selectAndDismiss(
        reason: ReviewReportReason,
        onDismiss: (() -> Job)?,
        state: MutableState<ReviewReportReason>,
    ) {
        state.setSelectedSorting(reason)
        onDismiss?.invoke()
    }
}
