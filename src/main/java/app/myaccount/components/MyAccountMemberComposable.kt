/*
 * Renders a member's club page from two states. While the account state is loading with no
 * components, it shows only a centred spinner. Otherwise it shows a lazy list: a header with
 * greeting, points and progress, then the items each CMS component adds in one pass over the
 * component list. The offer state supplies offer details and the activated and pending id sets
 * that mark offer categories. Every click is handed out through the callbacks, so the composable
 * keeps no state of its own.
 */
package app.myaccount.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.carousel.DrateVex
import app.components.CarouselTitle
import app.components.renderCarouselItem
import app.lantavik.components.PersonalOfferComposable
import app.lantavik.components.PointsProgressComposable
import app.lantavik.components.rememberImageUrl
import app.ui.lantavik.MyKvAccountState
import app.ui.lantavik.OfferState
import app.ui.lantavik.TorteNiaComponent
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import com.gartetra.aswgandalf.model.GandalfLoyaltyComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import components.OfferComponent
import theme.AppColors
import tracking.ItemAction
import ui.gandalf.composable.ParagraphComposable

/**
 * The club page of a loyalty member: the greeting, points balance and its progress along the steps, then the page's CMS
 * components in order: personal offers ([OfferComponent], activated through [onActivateOffer]),
 * carousels ([DrateVex]), promo banners (one linking a CMS page opens it through [onDonate]),
 * paragraphs, the dismissable loyalty banner and the baby club block.
 * "Show all" of an offer block or a carousel hands its uid to [onShowAll].
 */
@Composable
fun MyAccountMemberComposable(
    modifier: Modifier,
    firstName: String,
    points: Int,
    myKvAccountState: MyKvAccountState,
    accountOffersState: OfferState,
    onActivateOffer: (String) -> Unit,
    onOfferClick: ((String) -> Unit)?,
    onShowAll: (String) -> Unit,
    onDonate: (String) -> Unit,
    onGratisExtraKorting: () -> Unit,
    onTorteNia: () -> Unit,
    onUrlClick: (String) -> Unit,
    onBannerDismiss: (String) -> Unit,
    onTrackPromo: (String, String, Int, String, String, ItemAction) -> Unit,
) {
    // A reload that already has components keeps showing them; only a first load with nothing to
    // show gets the spinner.
    if (myKvAccountState.isLoading && myKvAccountState.components.isNullOrEmpty()) {
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }
    // orEmpty lets the membership checks below run when the state has no id lists. A category
    // whose number is null is checked as an empty string.
    val activated = accountOffersState.activatedOfferIds.orEmpty()
    val pending = accountOffersState.pendingOfferIds.orEmpty()
    // Items are declared in order inside the LazyColumn's content, so the header comes first and
    // component blocks follow in list order.
    LazyColumn(modifier = modifier.fillMaxSize()) {
        item {
            Column(modifier = Modifier.fillMaxWidth().background(AppColors.bannerBackground()).padding(16.dp)) {
                Text(text = stringResource(R.string.my_account_greeting, firstName), fontSize = 21.sp, fontWeight = FontWeight.Bold)
                Text(text = stringResource(R.string.my_account_points, points), fontSize = 16.sp, modifier = Modifier.padding(top = 4.dp))
                // Progress receives the raw point count, not a fraction, e.g. 250 points give
                // 250f.
                PointsProgressComposable(Modifier.fillMaxWidth().padding(top = 16.dp), progress = points.toFloat())
            }
        }
        // index counts every component, including types the when draws nothing for, so a promo
        // banner third in the list is tracked at index 2.
        myKvAccountState.components.orEmpty().forEachIndexed { index, component ->
            when (component) {
                is OfferComponent -> {
                    // Offers are matched by id. With no match, the block shows the component's
                    // title, no categories and the show-all row.
                    val offer = accountOffersState.offers?.find { it.id == component.id }
                    item {
                        CarouselTitle(title = offer?.title ?: component.title, titleColor = null, showDivider = false)
                    }
                    // Offers activated are highlighted, those activated in this session (awaiting
                    // the server) selected; an active (baby club) block alternates its artwork.
                    itemsIndexed(offer?.categories.orEmpty()) { position, category ->
                        PersonalOfferComposable(
                            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp).fillMaxWidth(),
                            offer = category,
                            isHighlighted = category.number.orEmpty() in activated,
                            isSelected = category.number.orEmpty() in pending,
                            showStartIcon = component.isSelected && position % 2 == 0,
                            showEndIcon = component.isSelected && position % 2 != 0,
                            onActivateOffer = onActivateOffer,
                            onNumberClick = onOfferClick,
                            onCarouselItemClick = onUrlClick,
                        )
                    }
                    // A null buttonText falls back to the show-all string, and a null uid makes
                    // the row's click do nothing.
                    item { ShowAllRow(component.buttonText) { component.uid?.let(onShowAll) } }
                }

                is DrateVex -> {
                    item { CarouselTitle(title = component.title, titleColor = null, showDivider = false) }
                    // At most the first two banners are shown, e.g. five banners give two cards;
                    // the rest are reached through show-all.
                    items(component.gandalfBanners.orEmpty().take(2)) { banner ->
                        renderCarouselItem(
                            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
                            title = banner.headline,
                            imageUrl = rememberImageUrl(banner.media?.url),
                            subtitle = banner.content,
                            buttonText = banner.button?.buttonText,
                            clickUrl = banner.urlLink,
                            isArrowVisible = true,
                            onClick = onUrlClick,
                        )
                    }
                    item { ShowAllRow(null) { component.uid?.let(onShowAll) } }
                }

                is GandalfPromoBannerComponent -> item {
                    // The link is read once, so tracking and the click use the same value.
                    val url = component.urlLink
                    // The button text prefers the nested button's text over the component's own.
                    // On click, tracking is sent first with location "my_account". onDonate
                    // returns Unit, which is never null, so the elvis branch to onUrlClick runs
                    // only when the page link is null.
                    renderCarouselItem(
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
                            .background(AppColors.bannerBackground(), RoundedCornerShape(8.dp)),
                        title = component.headline,
                        imageUrl = rememberImageUrl(component.media?.url),
                        subtitle = component.content,
                        buttonText = component.button?.buttonText ?: component.buttonText,
                        clickUrl = url,
                        isArrowVisible = true,
                        onClick = {
                            onTrackPromo(url.orEmpty(), component.name.orEmpty(), index, "my_account", component.media?.url.orEmpty(), ItemAction.SELECT)
                            // A banner that links a CMS page (the donation page) opens it in the app.
                            component.gandalfPageLink?.let(onDonate) ?: onUrlClick(it)
                        },
                    )
                }

                is GandalfLoyaltyComponent -> item {
                    // The title takes the row's remaining width through weight, which pushes the
                    // dismiss text to the end.
                    Row(
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp).fillMaxWidth()
                            .background(AppColors.bannerBackground(), RoundedCornerShape(8.dp)).padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // A null title shows the default offer text; tapping the title calls
                        // onGratisExtraKorting.
                        Text(
                            text = component.title ?: stringResource(R.string.gratis_extra_korting),
                            modifier = Modifier.weight(1f).clickable(onClick = onGratisExtraKorting),
                        )
                        // Dismissal hands over the component's uid; without a uid, the tap does
                        // nothing.
                        Text(
                            text = stringResource(R.string.banner_dismiss),
                            color = AppColors.accentColor(),
                            modifier = Modifier.clickable { component.uid?.let(onBannerDismiss) },
                        )
                    }
                }

                is GandalfCMSParagraphComponent -> item {
                    // Links inside the paragraph go to onUrlClick.
                    ParagraphComposable(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        component = component,
                        onOpenUrl = onUrlClick,
                    )
                }

                is TorteNiaComponent -> item {
                    // The whole title is the tap target for onTorteNia.
                    CarouselTitle(
                        modifier = Modifier.clickable(onClick = onTorteNia),
                        title = component.title,
                        titleColor = null,
                        showDivider = false,
                    )
                }

                else -> Unit
            }
        }
    }
}

/**
 * Here the click comes before the padding, so the 16dp padding is part of the tappable area.
 */
@Composable
private fun ShowAllRow(text: String?, onClick: () -> Unit) {
    Text(
        text = text ?: stringResource(R.string.show_all),
        color = AppColors.accentColor(),
        fontWeight = FontWeight.Bold,
        modifier = Modifier.clickable(onClick = onClick).padding(16.dp),
    )
}
