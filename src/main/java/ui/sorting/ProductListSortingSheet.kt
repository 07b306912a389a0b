package ui.sorting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import options.RadioOption
import app.ui.common.ModalBottomSheet
import app.ui.common.radioGroup
import app.ui.plp.ProductListViewModel
import theme.AppColors
import theme.FontFamilies
import nl.brisavio.customer.model.ProductListSorting

/**
 * Product list sorting sheet using ModalBottomSheet
 */
@Composable
fun ProductListSortingSheet(
    actionsUiState: ProductListViewModel.ProductListActionsUiState,
    onSortingSelected: (ProductListSorting) -> Unit,
    onDismiss: () -> Unit
) {
    // Horizontal sheet padding is off so the radio rows and dividers span the full width; the
    // title and rows add their own 16dp inset.
    ModalBottomSheet(
        showCloseButton = true,
        containerColor = AppColors.sheetContainer(),
        onDismissRequest = onDismiss,
    ) { modifier, onSettled ->
        Column(
            modifier =
                modifier
                    .fillMaxWidth()
                    .background(AppColors.surface()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Bottom padding is applied before horizontal padding, giving the title 32dp below it
            // and 16dp on each side.
            Text(
                text = stringResource(R.string.product_list_sort_by),
                style =
                    TextStyle(
                        fontSize = 24.sp,
                        lineHeight = 30.sp,
                        fontFamily = FontFamilies.heading(),
                        fontWeight = FontWeight(700),
                        color = AppColors.textPrimary(),
                    ),
                modifier =
                    Modifier
                        .padding(bottom = 32.dp)
                        .padding(horizontal = 16.dp),
            )
            // One option per available sorting, kept in the same order. Labels are resolved with
            // stringResource, so this must run inside composition.
            val sortingOptions =
                actionsUiState.sortingOptionsList.map { option ->
                    RadioOption(
                        text = stringResource(option.displayTextResource),
                        value = option,
                    )
                }
            // This is null when currentSorting is not among sortingOptionsList, and then no row
            // shows as selected. If sortings repeat, the first match wins.
            val selectedOption = sortingOptions.find { it.value == actionsUiState.currentSorting }

            // Each row is 40dp high with 16dp side padding, matching the title inset.
            radioGroup(
                modifier = Modifier.fillMaxWidth(),
                options = sortingOptions,
                selectedOption = selectedOption,
                showDivider = true,
                vertical = true,
                itemMinHeight = 40.dp,
                horizontalPadding = 16.dp,
                colors =
                    RadioButtonDefaults.colors(
                        unselectedColor = AppColors.radioUnselected(),
                        selectedColor = AppColors.radioSelected(),
                    ),
                onSelectedOption = { option ->
                    onSortingSelected(option)
                    onSettled?.invoke()
                },
            )
        }
    }
}
