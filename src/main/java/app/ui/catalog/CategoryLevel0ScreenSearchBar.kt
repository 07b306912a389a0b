/*
 * Holds the two search callbacks so the category screen's top bar can render the shared
 * AppSearchBarContent with the home search prompt, 8 dp horizontal padding and
 * openCameraAfterPermissionGranted set to false.
 */
package app.ui.catalog

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.ui.common.AppSearchBarContent

internal class CategoryLevel0ScreenSearchBar(
    private val onOpenSearch: () -> Unit,
    private val onSearchByScan: () -> Unit,
) {
    /**
     * Reads the prompt through stringResource, so it must be called from composition, as the top
     * bar title lambda does.
     */
    @Composable
    fun SearchBarContent() {
        AppSearchBarContent(
            modifier = Modifier.padding(horizontal = 8.dp),
            openCameraAfterPermissionGranted = false,
            prompt = stringResource(R.string.home_search_hint),
            onOpenSearch = onOpenSearch,
            onSearchByScan = onSearchByScan,
        )
    }
}
