/*
 * Renders the review search screen: a title, a divider, then a search field next to a Done text
 * that appears once the typed text is non-blank. A remembered text state, seeded from
 * initialQuery, records each edit through updateSearchText and setSearchText. readSearchText reads
 * it back to decide whether Done shows. Submitting a non-blank query calls onSearch and then pops
 * the back stack, while Done pops without searching. The field itself gets initialQuery as its
 * query, not the remembered state.
 */
package productdetail

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.compose.foundation.clickable
import app.ui.common.KVSearchBar
import components.Divider
import app.ui.theme.AppFontFamily
import app.ui.theme.PrimaryTextColor
import modifiers.edgeInset
import nl.brisavio.customer.app.R

internal class ReviewSearchBar(
    private val initialQuery: String?,
    private val onSearch: (String) -> Unit,
    private val navController: NavHostController
) {

    @Composable
    fun renderSearchBar(animatedVisibilityScope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Remembered across recompositions, so typed text survives them; writing to it recomposes
        // the row and updates whether Done is visible.
        val textState = remember { mutableStateOf(initialQuery) }
        Column(modifier = Modifier.fillMaxSize()) {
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
            Row(
                modifier = Modifier.padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the field take all of the row's width that Done leaves over.
                KVSearchBar(
                    modifier = Modifier.weight(1f),
                    query = initialQuery ?: "",
                    enabled = true,
                    focusOnStart = true,
                    debounceMillis = 1000000L,
                    label = stringResource(R.string.all_reviews_search_hint),
                    onQueryChange = { updateSearchText(textState, it) },
                    onSearch = { submitSearch(onSearch, navController, it) }
                )
                // With a non-blank initialQuery, Done shows from the first frame, before any
                // typing.
                val currentText = readSearchText(textState)
                // The close action is only offered once something has been typed
                if (!currentText.isNullOrBlank()) {
                    val label = stringResource(R.string.all_done)
                    Text(
                        text = label,
                        modifier = Modifier.clickable { dismissSearch(navController) },
                        color = PrimaryTextColor,
                        fontSize = 13.sp,
                        fontFamily = AppFontFamily,
                        lineHeight = 16.sp
                    )
                }
            }
        }
    }

    private fun readSearchText(state: MutableState<String?>): String? = state.value

    private fun updateSearchText(state: MutableState<String?>, text: String) {
        setSearchText(state, text)
    }

    /**
     * Blank or whitespace-only submissions are dropped, with no callback and no navigation.
     * Otherwise onSearch runs before popBackStack, so the caller gets the query before this screen
     * leaves the back stack.
     */
    private fun submitSearch(onSearch: (String) -> Unit, navController: NavHostController, text: String) {
        if (text.isBlank()) return
        onSearch(text)
        navController.popBackStack()
    }

    /**
     * Leaves without calling onSearch, so text that was typed but not submitted is discarded.
     */
    private fun dismissSearch(navController: NavHostController) {
        navController.popBackStack()
    }

    /**
     * Accepts null, though updateSearchText only ever passes the field's non-null text.
     */
    private fun setSearchText(state: MutableState<String?>, text: String?) {
        state.value = text
    }
}
