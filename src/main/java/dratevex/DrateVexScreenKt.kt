/*
 * Shows a detail screen for one DrateVex inside a Scaffold with a back-navigating top bar. A
 * full-screen loader is shown while the state is loading, and content is shown once loading ends.
 * The content takes one of two layouts: BannerListContent puts banners in a two-column grid, and
 * PromoListContent stacks banners as cards and can add a section of the user's promotions. Each
 * banner click is passed up through onBannerClick with the banner's link.
 */
package dratevex

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.ext.toColorLong
import app.components.CarouselTitle
import app.components.renderCarouselItem
import app.lantavik.components.rememberImageUrl
import tooltip.noRippleClickable
import theme.AppColors
import app.toolbar.DetailTopBar
import app.behaviour.GandalfBehaviour
import app.carousel.DrateVex

@Composable
fun DrateVexScreen(
    modifier: Modifier = Modifier,
    uiState: DrateVexUiState,
    onBackNavigation: () -> Unit,
    onBannerClick: (String) -> Unit = {}
) {

    // innerPadding from the Scaffold carries the top bar's height. Both content layouts must apply
    // it so their first item is not hidden under the bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            DetailTopBar(false, true, {}, onBackNavigation)
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // The loader and the content are stacked in the same Box with opposite visibility
            // flags. While one fades out and the other fades in, both can briefly be drawn, and
            // the content sits on top because it is declared later.
            AnimatedVisibility(visible = uiState.isLoading) {
                // The opaque white background hides anything beneath the loader while it is
                // visible.
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.White).align(Alignment.Center),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }

            // With no drateVex, nothing but the loader state is drawn. Only GRID_DETAIL or
            // DEFAULT give the grid; every other value falls to the promo list.
            uiState.drateVex?.let { drateVex ->
                if (drateVex.gandalfBehaviour == GandalfBehaviour.GRID_DETAIL.value
                    || drateVex.gandalfBehaviour == GandalfBehaviour.DEFAULT.value
                ) {
                    // Both branches wait for loading to finish, so old data is not shown behind
                    // the loader.
                    AnimatedVisibility(visible = !uiState.isLoading) {
                        BannerListContent(
                            modifier = modifier,
                            innerPadding = innerPadding,
                            drateVex = drateVex,
                            onBannerClick = onBannerClick
                        )
                    }
                } else {
                    AnimatedVisibility(visible = !uiState.isLoading) {
                        PromoListContent(
                            innerPadding = innerPadding,
                            modifier = modifier,
                            drateVex = drateVex,
                            onBannerClick = onBannerClick,
                            uiState = uiState
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays banners out two per row, with dividers between and under the cells.
 */
@Composable
private fun BannerListContent(
    modifier: Modifier,
    innerPadding: PaddingValues,
    drateVex: DrateVex,
    onBannerClick: (String) -> Unit
) {
    // The Scaffold padding is used as-is here, unlike the promo layout, which adds its own top and
    // bottom spacing.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = innerPadding
    ) {
        item {
            CarouselTitle(
                modifier = modifier,
                title = drateVex.title,
                titleColor = drateVex.name,
                false
            )
        }

        // If the banner list is null, only the title is shown. An empty list shows the title with
        // no rows.
        drateVex.gandalfBanners?.let { banners ->
            val chunkedBanners = banners.chunked(2)
            // chunked(2) groups banners in pairs, and the last group may hold one. For example, 5
            // banners become groups of 2, 2 and 1, so 3 rows are drawn.
            items(
                count = chunkedBanners.size,
            ) { index ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                ) {
                    // Both cells use weight 1f, so two banners split the row width equally.
                    chunkedBanners[index].forEachIndexed { rowIndex, item ->
                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                            renderCarouselItem(
                                modifier = Modifier,
                                title = item.headline,
                                imageUrl = rememberImageUrl(item.media?.url),
                                buttonText = item.button?.buttonText,
                                clickUrl = item.urlLink,
                                isArrowVisible = true,
                                onClick = onBannerClick
                            )
                            // The horizontal divider sits under each cell inside its column, so it
                            // spans only that cell's width.
                            Divider(
                                color = AppColors.dividerColor()
                            )
                        }

                        // Only the first cell of a row is followed by a vertical divider. The
                        // row's IntrinsicSize.Min height lets that divider stretch to the taller
                        // of the two cells. A row with one banner still gets this divider, before
                        // the spacer.
                        if (rowIndex == 0) {
                            VerticalDivider(
                                color = AppColors.dividerColor()
                            )
                        }
                        // A lone banner in the row keeps half the width
                        if (chunkedBanners[index].size == 1) {
                            // The single-banner check only passes in a one-item row, so the spacer
                            // is added once, after that item.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stacks banners as full-width rounded cards, followed by a section of promotion banners when the
 * state has any.
 */
@Composable
private fun PromoListContent(
    innerPadding: PaddingValues,
    modifier: Modifier,
    drateVex: DrateVex,
    onBannerClick: (String) -> Unit,
    uiState: DrateVexUiState
) {
    // The layout direction is needed to turn innerPadding into concrete start and end values, so
    // right-to-left layouts keep the correct sides.
    val direction = LocalLayoutDirection.current
    // Adds 16dp above the Scaffold's top padding. For example, a 64dp top bar gives 80dp. The
    // bottom padding is a fixed 16dp, and the Scaffold's bottom padding is not used.
    LazyColumn(
        contentPadding = PaddingValues(
            start = innerPadding.calculateStartPadding(direction),
            top = innerPadding.calculateTopPadding() + 16.dp,
            end = innerPadding.calculateEndPadding(direction),
            bottom = 16.dp
        )
    ) {
        item {
            CarouselTitle(
                modifier = modifier,
                title = drateVex.title,
                titleColor = drateVex.name,
                false
            )
        }

        drateVex.gandalfBanners?.let { banners ->
            items(
                count = banners.size,
            ) { index ->
                val item = banners[index]
                // Padding comes before background, border and clip, so each card is inset 16dp on
                // the sides and top. The background, border and clip then fill the inset area with
                // the same 8dp corners.
                renderCarouselItem(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .background(AppColors.bannerBackground(), RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, AppColors.borderColor()), RoundedCornerShape(8.dp))
                        .noRippleClickable {}
                        .clip(RoundedCornerShape(8.dp)),
                    title = item.headline,
                    imageUrl = rememberImageUrl(item.media?.url),
                    subtitle = item.content,
                    buttonText = item.button?.buttonText,
                    clickUrl = item.urlLink,
                    isArrowVisible = true,
                    onClick = onBannerClick
                )
            }
        }

        // The section only exists when promoBanners is non-null. A non-null empty list still shows
        // the header with no cards.
        uiState.promoBanners?.let { promoBanners ->
            item {
                CarouselTitle(
                    modifier = modifier,
                    title = stringResource(R.string.my_promotion),
                    titleColor = "",
                    false
                )
            }
            items(
                count = promoBanners.size
            ) { index ->
                val item = promoBanners[index]
                // Each promo card uses its own background colour when one is set, and the theme
                // banner background otherwise. Unlike the banner cards above, it has no border,
                // and its button label is always the read_more string.
                renderCarouselItem(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .background(
                            color = item.backgroundColor?.let { Color(it.toColorLong()) } ?: AppColors.bannerBackground(),
                            RoundedCornerShape(8.dp)
                        )
                        .fillMaxWidth()
                        .noRippleClickable {}
                        .clip(RoundedCornerShape(8.dp)),
                    title = item.headline,
                    imageUrl = rememberImageUrl(item.media?.url),
                    subtitle = item.content.toString(),
                    buttonText = stringResource(R.string.read_more),
                    clickUrl = item.localizedURLLink?.toString(),
                    isArrowVisible = true,
                    onClick = onBannerClick
                )

            }
        }
    }
}
