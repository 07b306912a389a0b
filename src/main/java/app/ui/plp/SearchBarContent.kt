package app.ui.plp

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import app.ui.common.KVSearchBar

internal class SearchBarContent(
    private val state: ProductListViewModel.ProductListHeaderUiState,
    private val onFocus: () -> Unit,
    private val onQueryChange: (String) -> Unit,
    private val onSubmit: (String) -> Unit,
    private val onClear: (String) -> Unit,
    private val onScan: () -> Unit,
) {
    @Composable
    fun renderSearchBar() {
            // A null searched text is shown as an empty query.
            val searchedText = state.searchedText ?: ""
            // The fourth argument is true when the text is null, empty or whitespace only. The
            // third is always true.
            // The bar takes input, so its onClick never comes: gaining focus is what reports onFocus.
            KVSearchBar(
                Modifier.padding(horizontal = 8.dp).onFocusChanged { if (it.isFocused) onFocus() },
                searchedText,
                true,
                state.searchedText.isNullOrBlank(),
                onClick = onFocus,
                onTrailingIconClick = onScan,
                onQueryChange = onQueryChange,
                onSearch = onSubmit,
                onFocusLost = onClear,
            )
    }
}
