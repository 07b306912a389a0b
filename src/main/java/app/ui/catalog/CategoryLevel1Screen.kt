/*
 * Renders a first-level catalog category: a toolbar with the category title and either a header
 * logo or a MedGuide button, then a scrolling body with the direct subcategories, titled
 * subsection lists and a promotions carousel. CategoryLevel1Screen builds the Scaffold and lets
 * KVOfflineModeScreen choose between the real content and a placeholder. CategoryLevel1Content
 * lays out the body inside KVTooltipScreen, whose tooltipAction callback lets inactive promotion
 * tiles open a tooltip. Every navigation event goes back to the caller through callbacks, and the
 * only local state is the promotion tile size.
 */
package app.ui.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.components.PlaceholderContent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.offers.CategoryColors
import app.ext.ColorParser
import app.ui.common.KVCategoriesToolbar
import app.ui.common.KVOfflineModeScreen
import app.ui.common.KVPromotionsCarousel
import app.ui.common.KVTooltipScreen
import app.ui.common.FormStepAction
import theme.AppColors
import theme.FontFamilies
import app.ui.medguide.MedGuideButton
import app.ui.system.SystemBarColor
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import com.gartetra.asw.consumer2.network.model.promotion.PromotionTile

/**
 * Emits its blocks in a fixed order: the grid of direct subcategories, then each subsection as a
 * title plus a list, then promotions. A null subcategories or subsections field skips its block
 * without error.
 */
@Composable
private fun CategoryLevel1Content(
    modifier: Modifier,
    category: NavigationCategoryHierarchy,
    onOpenCategory: (NavigationCategoryHierarchy) -> Unit,
    onOpenSubCategoryID: (String) -> Unit,
    promotions: List<PromotionTile>,
    onOpenPromotion: (String) -> Unit
) {
    // The context is read here, during composition, because the tile click lambda below runs
    // outside composition and must resolve strings with context.getString instead of
    // stringResource.
    KVTooltipScreen(modifier) { tooltipAction ->
        val context = LocalContext.current

        // The caller's modifier, which carries the scroll and Scaffold padding, goes to
        // KVTooltipScreen, so this Column only stacks its children.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val categories = category.subcategories
            if (categories != null) {
                CategoriesGrid(
                    categories = categories,
                    onOpenCategory = onOpenCategory,
                    onOpenSubCategoryID = onOpenSubCategoryID
                )

            }

            val subsections = category.subsections
            if (subsections != null) {
                for (section in subsections) {

                    // A subsection whose subcategories is null is skipped entirely, title
                    // included; a null name with a non-null list gives an empty title.
                    val categories2 = section.subcategories
                    if (categories2 != null) {
                        val title2 = section.name.orEmpty()

                        Text(
                            text = title2,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            style = TextStyle(
                                color = AppColors.textColorDefault(),
                                fontFamily = FontFamilies.primary(),
                                fontWeight = FontWeight(700),
                                fontSize = 21.sp,
                                lineHeight = 24.sp,
                            )
                        )

                        CategoriesList(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth(),
                            categories = categories2,
                            onOpenCategory = onOpenCategory,
                            onOpenSubCategoryID = onOpenSubCategoryID
                        )

                    }
                }
            }

            if (promotions.isNotEmpty()) {
                // Holds the size a tile reports through onTileSize and feeds it back as tileSize,
                // so the carousel can reuse it; it is null until the first report. Because it is
                // remembered inside the if, the size is dropped when promotions become empty and
                // starts again from null when they return.
                var tooltipAnchor by remember { mutableStateOf<IntSize?>(null) }

                val promotionsTitle = stringResource(R.string.promotions_section_title)
                Text(
                    text = promotionsTitle,
                    modifier = Modifier
                        .padding(16.dp),
                    style = TextStyle(
                        color = AppColors.textColorDefault(),
                        fontFamily = FontFamilies.primary(),
                        fontWeight = FontWeight(700),
                        fontSize = 21.sp,
                        lineHeight = 24.sp,
                    )
                )
                KVPromotionsCarousel(
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 52.dp)
                        .fillMaxWidth(),
                    tiles = promotions,
                    tileSize = tooltipAnchor,
                    sizeTracking = true,
                    onTileSize = { tooltipAnchor = it },
                    onTileClick = { _, url -> onOpenPromotion(url) },
                    onInactiveTileClick = { text ->
                        val title = context.getString(R.string.promotions_tooltip_content_description)
                        val button = context.getString(R.string.tooltip_modal_close_button)
                        val alignment = Alignment.Start

                        tooltipAction(
                            FormStepAction(
                                title = title,
                                body = text,
                                imageRes = R.drawable.ic_tooltip_promotions,
                                imageSize = 56.dp,
                                buttonText = button,
                                imageAlignment = alignment
                            )
                        )
                    },
                    // Promotion events are not handled on this screen.
                    onTrackPromo = { _, _, _, _, _, _ -> }
                )
            }

        }
    }
}

/**
 * background is a packed colour Long, used for the system bars and as the toolbar colour fallback
 * through Color(Long). colors decides the toolbar mode: when non-null, the MedGuide button
 * replaces the header logo.
 */
@Composable
fun CategoryLevel1Screen(
    category : NavigationCategoryHierarchy,
    promotions : List<PromotionTile>,
    background : Long,
    colors : CategoryColors?,
    modifier: Modifier = Modifier,
    onOpenCategory : (NavigationCategoryHierarchy) -> Unit,
    onOpenSubCategoryID : (String) -> Unit,
    onCategoryBack : () -> Unit,
    onOpenPromotion : (String) -> Unit,
    onMedGuideClick : () -> Unit) {

    SystemBarColor(background)
    // The toolbar colour comes from category.color through ColorParser, and Color(background) is
    // used when that chain yields null, for example when the category has no colour.
    Scaffold(
        topBar = {
            val title = category.name ?: ""
            val headerImage = category.headerImage?.url
            KVCategoriesToolbar(
                title = title,
                logoUrl = if (colors != null) null else headerImage,
                contentScale = ContentScale.FillHeight,
                backgroundColor = category.color?.let { ColorParser.parse(it) } ?: Color(background),
                titleColor = AppColors.toolbarTitleColor(),
                onBack = onCategoryBack
            ) {
                // Mirrors the logoUrl choice above, so the toolbar shows either the logo (colors
                // null) or this button, never both.
                if (colors != null) {
                    MedGuideButton(
                        borderColor = colors.borderColor,
                        backgroundColor = colors.backgroundColor,
                        iconColor = colors.iconColor,
                        textColor = colors.textColor,
                        onClick = onMedGuideClick
                    )
                }
            }
        },
        content = { padding ->
            KVOfflineModeScreen(
                onlineContent = {
                    CategoryLevel1Content(
                        modifier = modifier
                            .fillMaxSize()
                            .fillMaxSize()
                            .background(AppColors.backgroundColorDefault())
                            .verticalScroll(rememberScrollState())
                            .padding(padding),
                        category = category,
                        onOpenCategory = onOpenCategory ,
                        onOpenSubCategoryID = onOpenSubCategoryID,
                        promotions = promotions,
                        onOpenPromotion = onOpenPromotion)
                },
                offlineContent = {
                    PlaceholderContent(Modifier.padding(padding).fillMaxSize()) {}
                }
            )
        }
    )
}
