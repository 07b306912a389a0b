/*
 * Renders the product filter bottom sheet as two navigation screens: a list of facets and a detail
 * screen for one facet. The list screen shows each facet either as a row that opens the detail
 * screen or as an inline section that expands to show its values. Both screens build their value
 * rows through FilterValues, which picks radio buttons or checkboxes from the facet's multiSelect
 * flag. Screen changes go through a pair of steps: the selected facet is reported through
 * onSelectFilter, then the NavController moves, because the detail screen reads the facet back
 * from filtersUiState.selectedFacet. A submit button below the navigation area reports the
 * selected filter count and closes the sheet.
 */
package app.productfilter

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.gartetra.asw.consumer2.network.model.product.Facet
import com.gartetra.asw.consumer2.network.model.product.Value
import nl.brisavio.customer.R
import nl.brisavio.customer.utils.rememberMutableStateListOf
import options.RadioOption
import analytics.AnalyticsTracker
import app.events.FacetToggledEvent
import app.events.FilterValueSelectedEvent
import filters.ProductFiltersState
import app.product.feature.CheckboxOption
import app.ui.common.checkboxGroup
import app.ui.common.FilterSearchField
import app.ui.common.KVButton
import app.ui.common.HorizontalLine
import app.ui.common.ModalBottomSheetFull
import app.ui.common.PrimaryButton
import app.ui.common.radioGroup
import theme.AppColors
import app.ui.theme.AppFonts
import app.ui.utils.clickableRippleEffect

/**
 * Title row with an optional reset action, used as the sticky header of both screens; the solid
 * background keeps rows scrolling under the sticky header from showing through.
 */
@Composable
private fun FiltersHeader(title: String, showReset: Boolean, onReset: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.background())
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = title,
            style = TextStyle(
                fontSize = 24.sp,
                lineHeight = 30.sp,
                fontFamily = AppFonts.primary(),
                fontWeight = FontWeight(700),
                color = AppColors.text()
            )
        )
        // The reset button is left out entirely rather than disabled, so with nothing selected the
        // title row holds only the title.
        if (showReset) {
            KVButton(
                text = stringResource(R.string.filter_reset_title),
                textStyle = TextStyle(
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                    fontFamily = AppFonts.primary(),
                    fontWeight = FontWeight(700),
                    color = AppColors.primary()
                ),
                backgroundColor = Color.Transparent,
                horizontalPadding = 0.dp,
                minHeight = 32.dp,
                onClick = onReset
            )
        }
    }
}

/**
 * Row that stands for a facet whose values live on the detail screen. Nothing is drawn when title
 * is null. The title and subtitle split the width left after the chevron and spacing in a 1 to 0.5
 * ratio, so the subtitle gets a third of it; for example, 240dp left gives the title 160dp and the
 * subtitle 80dp.
 */
@Composable
private fun DetailedFacet(modifier: Modifier = Modifier, title: String?, subtitle: String?) {
    title?.let {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                    fontFamily = AppFonts.primary(),
                    fontWeight = FontWeight(700),
                    color = AppColors.text()
                )
            )
            // The subtitle is ellipsized to one line, so a long list of selected value names is
            // cut off rather than wrapped.
            subtitle?.let {
                Text(
                    text = subtitle,
                    modifier = Modifier.weight(0.5f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        fontSize = 16.sp,
                        lineHeight = 20.sp,
                        fontFamily = AppFonts.primary(),
                        fontWeight = FontWeight(400),
                        color = AppColors.textSecondary()
                    )
                )
            }
            Icon(
                painter = painterResource(id = R.drawable.chevron_right),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = AppColors.text()
            )
        }
    }
}

/**
 * Inline facet section: a tappable header that flips the expanded flag through onToggle, and the
 * facet's values below it. This composable keeps no state of its own; the caller owns the expanded
 * flag. Nothing at all is drawn, not even the values, when title is null.
 */
@Composable
private fun ExpandableFacet(
    modifier: Modifier = Modifier,
    code: String?,
    title: String?,
    values: List<Value>?,
    multiSelect: Boolean,
    expanded: Boolean,
    onToggle: () -> Unit,
    onValueClick: (Value) -> Unit
) {
    title?.let {
        Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(
                modifier = Modifier
                    .clickableRippleEffect { onToggle() }
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        fontSize = 16.sp,
                        lineHeight = 20.sp,
                        fontFamily = AppFonts.primary(),
                        fontWeight = FontWeight(700),
                        color = AppColors.text()
                    )
                )
                // The chevron points up while expanded and down while collapsed, following the
                // expanded flag the caller passes in.
                Icon(
                    painter = painterResource(id = if (expanded) R.drawable.chevron_up else R.drawable.chevron_down),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = AppColors.text()
                )
            }
            // Values grow down from under the header and shrink back toward it; while collapsed
            // they leave the composition, so they take no space.
            AnimatedVisibility(
                visible = expanded,
                enter = expandVertically(expandFrom = Alignment.Top),
                exit = shrinkVertically(shrinkTowards = Alignment.Top)
            ) {
                FilterValues(code = code, values = values, multiSelect = multiSelect, onValueClick = onValueClick)
            }
        }
    }
}

/**
 * Draws one checkbox row's content. The facet code "ratingRange" gets star graphics; every other
 * code gets the plain label text.
 */
@Composable
private fun FacetRenderer(code: String?, value: Value, title: String, color: Color?) {
    if (code == "ratingRange") {
        // Rating values carry the star count as their name; a null or non-numeric name gives null,
        // and then nothing is drawn for the row.
        val rating = try {
            value.name?.toInt()
        } catch (e: Exception) {
            null
        }
        rating?.let {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Filled stars for the rating followed by empty ones up to five; a name of "3"
                // draws three filled stars and two empty ones.
                repeat(rating) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_rating_star_selected),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                }
                repeat(5 - rating) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_rating_star),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                }
                // In the rating case only the count is shown in brackets, for example "(42)"; the
                // prebuilt label is not used.
                Text(
                    text = "(${value.count})",
                    style = TextStyle(
                        fontSize = 16.sp,
                        lineHeight = 20.sp,
                        fontFamily = AppFonts.primary(),
                        fontWeight = FontWeight(400),
                        color = AppColors.textSecondary()
                    )
                )
            }
        }
    }
    else {
        // A null color falls back to the normal text color, so only highlighted brand values
        // differ.
        Text(
            text = title,
            style = TextStyle(
                fontSize = 16.sp,
                lineHeight = 20.sp,
                fontFamily = AppFonts.secondary(),
                fontWeight = FontWeight.Normal,
                color = color ?: AppColors.text(),
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}

/**
 * Turns a facet's values into options and shows them as a radio group for single-select facets or
 * a checkbox group for multi-select ones. Each click hands the raw Value to onValueClick; the
 * selection state comes from each Value's selected flag, not from local state.
 */
@Composable
private fun FilterValues(
    modifier: Modifier = Modifier,
    code: String?,
    values: List<Value>?,
    multiSelect: Boolean,
    onValueClick: (Value) -> Unit
) {
    // Values with a null count or name are dropped. The others are labelled "name (count)"; a
    // value named Red with count 12 becomes "Red (12)".
    val options = values?.mapNotNull { value ->
        value.count?.let { count ->
            value.name?.let { name ->
                CheckboxOption(
                    value = value,
                    label = "$name ($count)",
                    // House brand values of the brand facet get the highlight color
                    textColor = AppColors.brand().takeIf {
                        // Both conditions must hold. The same name under any other facet code
                        // keeps the default color.
                        name.contains("examplebrand", ignoreCase = true) && code == "masterBrandName"
                    }
                )
            }
        }
    }

    // Null values render nothing. An empty list still renders an empty group.
    options?.let {
        if (!multiSelect) {
            // If several values are flagged selected, only the first counts as the radio
            // selection; if none is flagged, the group starts with nothing selected.
            val selectedOption = options.firstOrNull { it.value.selected == true }
            // The checkbox options are rebuilt as radio options, and the selected one is found
            // again by comparing the underlying Value.
            val radioOptions = options.map { RadioOption(it.label, it.value, it.textColor) }
            radioGroup(
                modifier,
                radioOptions,
                radioOptions.firstOrNull { it.value == selectedOption?.value },
                true,
                true,
                RadioButtonDefaults.colors(
                    unselectedColor = AppColors.radioUnselected(),
                    selectedColor = AppColors.radioSelected()
                ),
                itemMinHeight = 40.dp,
                horizontalPadding = 16.dp,
                onSelectedOption = onValueClick
            )
        }
        else {
            // The checkbox path alone passes a row renderer, so the star display for rating facets
            // shows up only on multi-select facets.
            checkboxGroup(
                modifier,
                options,
                options.filter { it.value.selected == true },
                true,
                verticalPadding = 16.dp,
                dividerPadding = 40.dp,
                onToggleOption = onValueClick
            ) { option ->
                FacetRenderer(code, option.value, option.label, option.textColor)
            }
        }
    }
}

/**
 * The sheet's entry point. It holds no filter state itself: every change goes out through the
 * callbacks, and the sheet redraws from the next filtersUiState. Only the navigation back stack,
 * the expanded sections and the search text are kept locally.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ProductListFilterSheet(
    filtersUiState: ProductFiltersState,
    onSelectFilter: (Facet?) -> Unit,
    onResetFilter: (Facet) -> Unit,
    onResetFilters: () -> Unit,
    onToggleFilterValue: (value: Value, facet: Facet) -> Unit,
    onSubmitFilters: () -> Unit,
    onDismiss: () -> Unit) {
    // The back stack starts at "filters". Detail screens are pushed on top of it and popped again.
    val navController = rememberNavController()

    ModalBottomSheetFull(
        closeIcon = painterResource(id = R.drawable.ic_close),
        containerColor = AppColors.sheetBackground(),
        skipPartiallyExpanded = true,
        showCloseButton = true,
        onBack = if (filtersUiState.selectedFacet != null) {
            {
                // The selection is cleared before popping, so the state and the shown screen agree
                // on being back at the facet list. The back action exists only while a facet is
                // selected.
                onSelectFilter(null)
                navController.popBackStack()
            }
        } else null,
        onDismiss = onDismiss
    ) { modifier, onClose ->
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(AppColors.background()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Weight 1 lets the navigation area take all height the submit button leaves over,
            // which keeps the button at the bottom of the sheet.
            NavHost(navController, startDestination = "filters", modifier = Modifier.weight(1f)) {
                composable("filters") {
                    // Indices of the facets the user has expanded; all fold again when the
                    // facets are others.
                    val expandedFacets = key(filtersUiState.refreshKey) { rememberMutableStateListOf<Int>() }

                    // Each facet is keyed by its position. The expanded set stores these
                    // positions, so reordered facets would expand at their old places until
                    // refreshKey changes.
                    LazyColumn(modifier = Modifier.fillMaxWidth()) {
                        stickyHeader {
                            FiltersHeader(
                                stringResource(R.string.filter_sheet_filters_title),
                                filtersUiState.hasSelectedFilters,
                                onResetFilters
                            )
                        }
                        // A divider follows every facet of either kind.
                        items(filtersUiState.facets.size) { index ->
                            val facetUiState = filtersUiState.facets[index]
                            val facet = facetUiState.facet
                            // Facets flagged detailed open the detail screen. All others expand in
                            // place.
                            if (facetUiState.isDetailed) {
                                DetailedFacet(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickableRippleEffect {
                                            // The facet must be selected before navigating,
                                            // because "filter_details" reads it from
                                            // filtersUiState.selectedFacet and shows nothing while
                                            // that is null.
                                            onSelectFilter(facet)
                                            navController.navigate("filter_details")
                                        }
                                        .padding(16.dp),
                                    title = facet.name,
                                    subtitle = facetUiState.selectedValuesText
                                )
                            } else {
                                ExpandableFacet(
                                    code = facet.code,
                                    title = facet.name,
                                    values = facet.values,
                                    multiSelect = facet.multiSelect == true,
                                    expanded = expandedFacets.contains(index),
                                    onToggle = {
                                        val collapsed = expandedFacets.remove(index)
                                        if (!collapsed) {
                                            // remove returns false when the index was not present,
                                            // so the tap expands. The event then gets the new
                                            // state; a first tap on facet 2 adds 2 and reports
                                            // true.
                                            expandedFacets.add(index)
                                        }
                                        AnalyticsTracker.track(FacetToggledEvent(facet.name ?: "", !collapsed))
                                    },
                                    onValueClick = { value -> onToggleFilterValue(value, facet) }
                                )
                            }
                            HorizontalLine()
                        }
                    }
                }

                // Detail screen for the selected facet, with an optional search field above its
                // values. It draws nothing if no facet is selected.
                composable("filter_details") {
                    filtersUiState.selectedFacet?.let { facet ->
                        val searchText = remember { mutableStateOf("") }
                        // The values whose name holds the searched text; all of them for a blank
                        // search.
                        fun valuesMatching(searched: String) = if (searched.isBlank()) {
                            // A null value list counts as empty on both branches.
                            facet.values ?: emptyList()
                        } else {
                            facet.values?.filter {
                                // Values with a null name never match a non-blank search.
                                it.name?.contains(searched, ignoreCase = true) ?: false
                            } ?: emptyList()
                        }
                        // The filtered list is rebuilt whenever the facet's values change, for
                        // example after a toggle brings updated selected flags. It reapplies the
                        // current search text, so the filter survives the update.
                        val facetValues = remember(facet.values) {
                            mutableStateListOf(*valuesMatching(searchText.value).toTypedArray())
                        }
                        LazyColumn {
                            stickyHeader {
                                FiltersHeader(facet.name ?: "", filtersUiState.hasSelectedFacetValues) {
                                    // The facet is read from the state again at click time rather
                                    // than taken from this screen's captured facet.
                                    filtersUiState.selectedFacet?.let { onResetFilter(it) }
                                }
                            }
                            // The search field is offered only when the facet is flagged
                            // searchable. Otherwise the full value list is shown.
                            if (facet.searchableFacet == true) {
                                item {
                                    // Each keystroke stores the text and replaces the list
                                    // contents in place. Clearing the field restores all values,
                                    // because a blank search matches everything.
                                    FilterSearchField(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp),
                                        singleLine = true,
                                        autoFocus = false,
                                        onTextChanged = { searched ->
                                            searchText.value = searched
                                            facetValues.clear()
                                            facetValues.addAll(valuesMatching(searched))
                                        }
                                    )
                                }
                            }
                            item {
                                FilterValues(
                                    modifier = Modifier.fillMaxWidth(),
                                    code = facet.code,
                                    values = facetValues,
                                    multiSelect = facet.multiSelect == true
                                ) { value ->
                                    onToggleFilterValue(value, facet)
                                    // Analytics is sent after the toggle is reported. Missing
                                    // facet or value names are sent as empty strings.
                                    AnalyticsTracker.track(FilterValueSelectedEvent(facet.name ?: "", value.name ?: ""))
                                }
                            }
                        }
                    }
                }
            }

            // A non-null count is appended in brackets with no space; a count of 3 adds "(3)". The
            // button stays disabled while the count is null. A click submits first and then closes
            // the sheet, if a close action was given.
            PrimaryButton(
                text = stringResource(R.string.filter_show_results_title) +
                    (filtersUiState.selectedFiltersCount?.let { "($it)" } ?: ""),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp)
                    .padding(horizontal = 16.dp),
                style = TextStyle(
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                    fontFamily = AppFonts.primary(),
                    fontWeight = FontWeight(700),
                    color = AppColors.onPrimary(),
                    textAlign = TextAlign.Center
                ),
                enabled = filtersUiState.selectedFiltersCount != null,
                onClick = {
                    onSubmitFilters()
                    onClose?.invoke()
                }
            )
        }
    }
}
