/*
 * Draws the all-offers screen from an OffersUiState and reports every user action through
 * callbacks. It keeps no state of its own apart from the chip row's scroll position. Typing in the
 * field and tapping a suggestion both go to onSearch. A chip tap passes that chip's category id.
 * The activation and link callbacks are handed unchanged to each offer card. While the state is
 * loading, a spinner replaces the offer list.
 */
package offers

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.account.components.OfferGroupHeader
import app.lantavik.components.PersonalOfferComposable
import app.toolbar.DetailTopBar
import app.ui.lantavik.Offer
import theme.AppColors

/**
 * All personal offers of the signed-in user: a search over the offer titles (with the matching
 * titles as suggestions), one chip per offer category ([onCategoryClick]; the chosen one again
 * shows all) and the offers shown, grouped by category. An offer's link goes to [onLinkClick].
 */
@Composable
fun LantaVikAllOffersScreen(
    modifier: Modifier = Modifier,
    state: OffersUiState,
    onCategoryClick: (String?) -> Unit,
    categories: List<Offer>,
    searchSuggestions: List<String>,
    onSearch: (String) -> Unit,
    onBackButtonClick: () -> Unit,
    onLinkClick: (String) -> Unit,
    onActivateOffer: (String) -> Unit,
) {
    // Only the last top-bar argument is wired to a caller; the lambda passed before it is empty.
    Scaffold(
        modifier = modifier,
        topBar = { DetailTopBar(false, true, {}, onBackButtonClick) },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The field shows state.searchQuery and sends each edit to onSearch, so its text
            // changes only once the caller puts the new query into the state.
            OutlinedTextField(
                value = state.searchQuery,
                onValueChange = onSearch,
                singleLine = true,
                placeholder = { Text(stringResource(R.string.offers_search_hint)) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            )
            // A suggestion is shown only while it differs from the query itself.
            searchSuggestions.filter { it != state.searchQuery }.take(5).forEach { suggestion ->
                Text(
                    text = suggestion,
                    modifier = Modifier.fillMaxWidth().clickable { onSearch(suggestion) }.padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
            // The chip row has its own remembered horizontal scroll state, so a long list of
            // categories scrolls sideways instead of wrapping.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A chip is selected only when its category id is non-null and equals the state's
                // selected id, so a category without an id is never marked. Its label falls back
                // to the id, and to empty text when both title and id are null.
                categories.forEach { category ->
                    FilterChip(
                        selected = category.categoryId != null && category.categoryId == state.selectedCategoryId,
                        onClick = { onCategoryClick(category.categoryId) },
                        label = { Text(category.title ?: category.categoryId.orEmpty()) },
                    )
                }
            }
            // While loading, a centred spinner fills the rest of the column and no offers are
            // drawn.
            if (state.isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else {
                LazyColumn(contentPadding = PaddingValues(bottom = 16.dp)) {
                    // Each element of state.offers becomes a group: one header item, then one card
                    // item per entry in its categories list. A null offers list or a null
                    // categories list adds nothing. Example: groups with 3 and 2 entries give 2
                    // headers and 5 cards, 7 items in all.
                    state.offers.orEmpty().forEachIndexed { index, offer ->
                        item {
                            // Every header except the first gets a divider, since only index 0
                            // passes showDivider false.
                            OfferGroupHeader(
                                offerDisplayName = offer.title,
                                offerDisplayDescription = offer.description,
                                showDivider = index > 0,
                            )
                        }
                        // A card counts as selected when the entry itself is activated or its
                        // number is in state.activatedOfferIds; either source alone is enough, and
                        // a null id set counts as empty. The background, border and clip all use
                        // the same 8 dp rounded shape.
                        items(offer.categories.orEmpty()) { category ->
                            PersonalOfferComposable(
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                                    .background(AppColors.cardBackground(), RoundedCornerShape(8.dp))
                                    .fillMaxWidth()
                                    .border(BorderStroke(1.dp, AppColors.cardBorder()), RoundedCornerShape(8.dp))
                                    .clip(RoundedCornerShape(8.dp)),
                                offer = category,
                                isSelected = category.activated == true || state.activatedOfferIds?.contains(category.number) == true,
                                onActivateOffer = onActivateOffer,
                                onCarouselItemClick = onLinkClick,
                            )
                        }
                    }
                }
            }
        }
    }
}
