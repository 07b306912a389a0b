/*
 * Draws a row of chip buttons above a product list that scrolls sideways. It has a filters chip, a
 * sort chip, and promo and brand quick-filter chips that appear only when filtersState allows. Two
 * inputs drive what each chip looks like. uiState supplies the filter count and the sorting
 * choice. filtersState decides whether each quick filter is visible and checked. During each
 * composition every chip reads this state to choose its text, icon and border colour. Clicks go
 * straight to the caller's lambdas, so the caller must supply new state for a chip's look to
 * change. The scroll position is the only state kept here.
 */
package app.productlist.actions

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.KVButton
import app.ui.common.circularText
import app.ui.plp.ProductListViewModel.ProductListActionsUiState
import com.gartetra.asw.consumer2.network.model.product.Value
import filters.ProductFiltersState
import app.ui.theme.AppFontFamily
import theme.BadgeBackgroundColor
import theme.BadgeTextColor
import theme.CheckmarkColor
import theme.ChipBackgroundColor
import theme.ChipBorderColor
import theme.ChipIconColor
import theme.ChipSelectedBorderColor
import theme.ChipTextColor

@Composable
fun ProductListActions(
    modifier: Modifier = Modifier,
    uiState: ProductListActionsUiState,
    filtersState: ProductFiltersState,
    onSortingClick: () -> Unit,
    onFilteringClicked: () -> Unit,
    onTogglePromoQuickFilter: (Boolean) -> Unit,
    onToggleKvBrandQuickFilter: (Boolean, List<Value>) -> Unit,
) {
    // Padding comes after horizontalScroll, so the 16dp inset lies inside the scrolling content.
    // It therefore moves with the chips instead of staying fixed at the row's edges.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The filters chip shows exactly one of two things, chosen by filtersCount. If
        // filtersCount is 0, it shows the filter icon and no badge. Otherwise it shows no icon and
        // a badge with the count instead, so a count of 3 gives a badge reading "3".
        KVButton(
            text = stringResource(id = R.string.filters),
            textStyle = TextStyle(
                color = ChipTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = AppFontFamily,
                lineHeight = 20.sp
            ),
            minHeight = 36.dp,
            horizontalPadding = 16.dp,
            backgroundColor = ChipBackgroundColor,
            borderColor = ChipBorderColor,
            borderWidth = 1.dp,
            leadingIcon = painterResource(id = R.drawable.ic_filter).takeIf { uiState.filtersCount == 0 },
            leadingIconTint = ChipIconColor,
            content = if (uiState.filtersCount > 0) { //if we show selected filters number
                {
                    // includeFontPadding = false removes the extra platform font padding, so the
                    // digit's height is set by lineHeight inside the circular badge.
                    circularText(
                        text = "${uiState.filtersCount}",
                        color = BadgeBackgroundColor,
                        style = TextStyle(
                            color = BadgeTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = AppFontFamily,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        ),
                        lines = 2,
                    )
                }
            } else {
                // With no active filters there is no badge content; the leading filter icon set
                // above is shown instead.
                null
            },
            onClick = onFilteringClicked
        )
        // While the default sorting applies, the label is the generic sort string and the border
        // is the normal one. Any other sorting shows that sorting's own label and the selected
        // border colour, so a custom order stands out.
        KVButton(
            text = stringResource(
                id =
                    if (uiState.isDefaultSorting) R.string.sort
                    else uiState.currentSorting.displayTextResource
            ),
            textStyle = TextStyle(
                color = ChipTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = AppFontFamily,
                lineHeight = 20.sp
            ),
            minHeight = 36.dp,
            horizontalPadding = 16.dp,
            backgroundColor = ChipBackgroundColor,
            borderColor = if (uiState.isDefaultSorting) ChipBorderColor else ChipSelectedBorderColor,
            borderWidth = 1.dp,
            leadingIcon = painterResource(id = R.drawable.ic_sort),
            leadingIconTint = ChipIconColor,
            onClick = onSortingClick,
        )

        if (filtersState.showPromoFilter()) {
            // The checked state is read once per composition and captured by the click lambda. The
            // callback therefore receives the state the chip showed when it was tapped, not the
            // new value.
            val promoChecked = filtersState.isPromoChecked()
            KVButton(
                text = stringResource(id = R.string.promo_filter),
                textStyle = TextStyle(
                    color = ChipTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppFontFamily,
                    lineHeight = 20.sp
                ),
                minHeight = 36.dp,
                horizontalPadding = 16.dp,
                backgroundColor = ChipBackgroundColor,
                borderColor = if (promoChecked) ChipSelectedBorderColor else ChipBorderColor,
                borderWidth = 1.dp,
                endIcon = painterResource(id = R.drawable.ic_checkmark).takeIf { promoChecked },
                endIconTint = CheckmarkColor,
                endIconSize = 24.dp,
                onClick = { onTogglePromoQuickFilter(promoChecked) }
            )
        }
        if (filtersState.showKvBrandFilter()) {
            val kvChecked = filtersState.isKvBrandChecked()
            // Unlike the promo chip, this chip always has an end icon. When unchecked it uses a
            // placeholder drawable with an unspecified tint, and when checked it uses the
            // checkmark with CheckmarkColor.
            KVButton(
                text = stringResource(id = R.string.keyvalue_filter),
                textStyle = TextStyle(
                    color = ChipTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppFontFamily,
                    lineHeight = 20.sp
                ),
                minHeight = 36.dp,
                horizontalPadding = 16.dp,
                backgroundColor = ChipBackgroundColor,
                borderColor = if (kvChecked) ChipSelectedBorderColor else ChipBorderColor,
                borderWidth = 1.dp,
                endIcon = painterResource(id = if (kvChecked) R.drawable.ic_checkmark else R.drawable.ic_placeholder),
                endIconTint = if (kvChecked) CheckmarkColor else Color.Unspecified,
                endIconSize = 24.dp,
                onClick = {
                    val ids = filtersState.selectedKvBrandProducts()
                    if (ids != null) {
                        // The toggle is reported only when selectedKvBrandProducts returns a list;
                        // a null result makes the tap do nothing. The state before the toggle and
                        // the value list go to the caller together.
                        onToggleKvBrandQuickFilter(kvChecked, ids)
                    }
                }
            )
        }
    }
}
