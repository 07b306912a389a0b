/*
 * Renders a scrollable list of offer groups below a top bar with a back arrow and no basket. While
 * uiState.isLoading is true, a white full-screen spinner is shown and no list is composed. Once
 * loading ends, each offer in uiState.allOffers becomes a header item followed by one card per
 * category. Each card's highlighted and selected flags come from looking up the category number in
 * the two id lists passed as parameters. The uiState fields with the same names are not read here.
 */
package offers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.account.components.OfferGroupHeader
import app.lantavik.components.PersonalOfferComposable
import app.toolbar.DetailTopBar
import tooltip.noRippleClickable
import app.ui.theme.CardBackgroundColor
import app.ui.theme.CardBorderColor

/**
 * A null activatedOffersIds or currentSessionOffersIds makes every card unhighlighted or
 * unselected. onOfferClick may be null and is passed to each card unchanged.
 */
@Composable
fun AllOffersScreen(
    modifier: Modifier = Modifier,
    uiState: UserOfferUiState,
    onActivateOffer: (String) -> Unit,
    activatedOffersIds: List<String>? = null,
    currentSessionOffersIds: List<String>? = null,
    onOfferClick: ((String) -> Unit)? = null,
    onBackNavigation: () -> Unit,
    onCarouseItemClick: (String) -> Unit,
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            DetailTopBar(
                shouldShowBasket = false,
                withBackArrow = true,
                onBasketClick = {},
                onBackNavigation = onBackNavigation
            )
        }
    ) { paddingValues ->
        Box(modifier = modifier) {
            // The spinner fades in and out through AnimatedVisibility. The list below is not
            // composed at all during loading, so the list and spinner never show together.
            AnimatedVisibility(visible = uiState.isLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .align(Alignment.Center),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
            if (!uiState.isLoading) {
                LazyColumn(
                    modifier = Modifier.padding(paddingValues),
                    contentPadding = PaddingValues(bottom = 16.dp)
                ) {
                    // A null allOffers gives a range of 0 until 0, so the list is empty and only
                    // the top bar remains.
                    for (index in 0 until (uiState.allOffers?.size ?: 0)) {
                        val offer = uiState.allOffers?.get(index) ?: continue
                        // With a null key, Compose keys this header by its position in the list.
                        item(
                            key = null
                        ) {
                            // The header shows only the group's title and description, and it
                            // never draws a divider.
                            OfferGroupHeader(
                                offerDisplayName = offer.title,
                                offerDisplayDescription = offer.description,
                                showDivider = false
                            )
                        }

                        // A null categories list is treated as empty, so that group shows only its
                        // header.
                        items(offer.categories ?: emptyList()) { category ->
                            val isActivated =
                                activatedOffersIds?.contains(category.number ?: "") ?: false
                            // A null category number is replaced by an empty string before the
                            // lookup. If an id list is null, the result is false.
                            val currentOfferInSession =
                                currentSessionOffersIds?.contains(category.number ?: "") ?: false
                            // Activated ids drive isHighlighted and current-session ids drive
                            // isSelected. For example, a number found only in activatedOffersIds
                            // gives a card that is highlighted but not selected.
                            PersonalOfferComposable(
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                                    .background(CardBackgroundColor, RoundedCornerShape(8.dp))
                                    .fillMaxWidth()
                                    .border(BorderStroke(1.dp, CardBorderColor), RoundedCornerShape(8.dp))
                                    .noRippleClickable {}
                                    .clip(RoundedCornerShape(8.dp)),
                                offer = category,
                                isHighlighted = isActivated,
                                isSelected = currentOfferInSession,
                                onActivateOffer = onActivateOffer,
                                onNumberClick = onOfferClick,
                                onCarouselItemClick = onCarouseItemClick
                            )
                        }
                    }
                }
            }
        }
    }
}
