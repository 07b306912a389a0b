/*
 * Renders a horizontally scrolling carousel of personal offer cards inside an offers container,
 * followed by an optional "show all" button. Each card's state comes from matching the category's
 * number against the activated and pending lists supplied by the caller. Visibility tracking
 * reports each card to onTrackPromo when it appears. Card taps, number taps and offer activation
 * are passed straight through to the caller's callbacks.
 */
package app.myaccount.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.aswgandalf.model.GandalfComponent
import app.ext.bannerName
import app.lantavik.components.KVOffersContainer
import app.lantavik.components.PersonalOfferComposable
import app.lantavik.components.rememberImageUrl
import app.ui.common.KVButton
import app.ui.lantavik.Offer
import app.ui.theme.AppFontFamily
import app.ui.theme.BorderColor
import app.ui.theme.ButtonBackgroundColor
import app.ui.theme.ButtonContentColor
import app.ui.theme.CardBackgroundColor
import app.ui.utils.clickableRippleEffect
import app.ui.utils.trackVisibility
import app.ui.utils.ifVisible

/**
 * Offer categories drive the cards, and component supplies fallback tracking names. A null
 * activated or pending list leaves every card in the non-activated or non-pending state.
 */
@Composable
fun PersonalOffersCarouselComponent(
    modifier: Modifier = Modifier,
    component: GandalfComponent,
    offers: Offer,
    onActivateOffer: (String) -> Unit,
    activatedOfferNumbers: List<String>? = null,
    pendingOfferNumbers: List<String>? = null,
    showHighlighBorder: Boolean = false,
    showAllText: String? = null,
    onOfferClick: ((String) -> Unit)? = null,
    onShowAll: () -> Unit,
    onCarouselItemClick: (String) -> Unit,
    // Called for each offer once it becomes visible in the carousel
    onTrackPromo: (
        contentType: String?,
        contentName: String,
        index: Int,
        pageName: String,
        imageUrl: String,
    ) -> Unit
) {
    // The offer's title and description head the container; the carousel and the optional button
    // are its content.
    KVOffersContainer(modifier, offers.title, offers.description, true) {
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            // A null categories list gives a count of 0, so the row is empty rather than failing.
            // The null-safe lookup below means a null entry renders nothing at its slot.
            items(offers.categories?.size ?: 0) { index ->
                offers.categories?.get(index)?.let { category ->
                    val imageUrl = rememberImageUrl(category.image)
                    // A category with a null number is looked up as an empty string, so it counts
                    // as activated or pending only if that list contains "". With
                    // showHighlighBorder on, the first highlight flag is true at even indexes (0,
                    // 2, …) and the second at odd ones (1, 3, …). This alternates the two
                    // highlight styles, and both flags are false when the switch is off.
                    PersonalOfferComposable(
                        Modifier
                            .trackVisibility(99) { visible ->
                                if (visible) {
                                    // The content name falls back from the category title to the
                                    // component name to an empty string. For example, with no
                                    // title and a component named "Deals", the name reported is
                                    // "Deals". The page name likewise falls back to an empty
                                    // string when bannerName() returns null.
                                    onTrackPromo(
                                        null,
                                        category.titleText ?: component.name ?: "",
                                        index,
                                        component.bannerName() ?: "",
                                        imageUrl
                                    )
                                }
                            }
                            .padding(end = 8.dp)
                            .background(CardBackgroundColor, RoundedCornerShape(8.dp))
                            .width(160.dp)
                            .clickableRippleEffect {}
                            .clip(RoundedCornerShape(8.dp))
                            .border(BorderStroke(1.dp, BorderColor), RoundedCornerShape(8.dp)),
                        category,
                        activatedOfferNumbers?.contains(category.number ?: "") == true,
                        pendingOfferNumbers?.contains(category.number ?: "") == true,
                        showHighlighBorder && index % 2 == 0,
                        showHighlighBorder && index % 2 != 0,
                        onActivateOffer = { offerId -> onActivateOffer(offerId) },
                        onNumberClick = onOfferClick,
                        onCarouselItemClick = onCarouselItemClick,
                    )
                }
            }
        }
        // The button appears only when showAllText has visible characters. Null, "" or "   " all
        // skip it, and tapping it calls onShowAll.
        showAllText.takeUnless { it.isNullOrBlank() }?.let { text ->
            KVButton(
                text,
                TextStyle(
                    color = ButtonContentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppFontFamily
                ),
                Modifier
                    .padding(start = 16.dp, top = 16.dp)
                    .ifVisible(!showAllText.isNullOrEmpty()),
                ButtonBackgroundColor,
                borderColor = BorderColor,
                borderWidth = 1.dp,
                trailingIcon = painterResource(2131165582),
                trailingIconTint = ButtonContentColor,
                minHeight = 36.dp,
                horizontalPadding = 16.dp,
                onClick = onShowAll
            )
        }
    }
}
