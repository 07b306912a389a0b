/*
 * Renders a category's promotions in Compose: an optional heading, a carousel of promotion tiles,
 * and a button for all of the category's promotions, plus the card used for a single tile. The
 * category section keeps a tile size in remembered state. It passes the stored value to the
 * carousel as tileSize and writes whatever the carousel reports through onTileSize. On a tile
 * card, both the card surface and its button send clicks through one routing function. That
 * function picks between the inactive-tile callback and the main click callback. The category
 * button sends the title and id, with null replaced by an empty string.
 */
package app.taxonomy

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import tracking.ItemAction
import app.ui.common.KVButtonLayout
import app.ui.common.KVPromotionsCarousel
import app.ui.common.KvAsyncImage
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.ImageResource
import com.gartetra.asw.consumer2.network.model.promotion.CategoryPromotions
import com.gartetra.asw.consumer2.network.model.promotion.PromotionTile
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVUtils

/**
 * Holds no state of its own; the only state, the tile size, is created per call with remember
 * inside the category composable.
 */
object CategoryPromotionsComposables {

    @Composable
    fun CategoryPromotionsComposable(
        modifier: Modifier = Modifier,
        category: CategoryPromotions,
        onTileClick: (Boolean, String) -> Unit,
        onCategoryButtonClick: (String, String) -> Unit,
        onInactiveTileClick: (String) -> Unit,
        onTrackPromo: (String, String, Int, String, String, ItemAction) -> Unit,
    ) {
        // A null title only skips the heading Text; the button label below still uses the title,
        // falling back to an empty string.
        val title: String? = category.title
        Column(
            modifier = modifier.fillMaxWidth()
        ) {
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .fillMaxWidth(),
                    style = TextStyle(
                        color = AppColors.textPrimary,
                        fontSize = 21.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.primary,
                        lineHeight = 24.sp,
                    )
                )
            }
            // Starts as null until the carousel reports a size through onTileSize; remember keeps
            // the value across recompositions, and writing it recomposes the readers.
            val tileState = remember { mutableStateOf<IntSize?>(null) }
            // A null tile list is shown as an empty carousel rather than failing.
            val tiles: List<PromotionTile> = category.promotionTiles ?: emptyList()
            KVPromotionsCarousel(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                tiles = tiles,
                promotions = category,
                tileSize = getTileState(tileState),
                onTileSize = { updateTileState(tileState, it) },
                onTileClick = onTileClick,
                onHeaderClick = onCategoryButtonClick,
                onInactiveTileClick = onInactiveTileClick,
                onTrackPromo = onTrackPromo,
            )
            // The label inserts the lowercased title into a string resource, so a title "Wine"
            // becomes "wine" in the text; with a null title an empty string is inserted.
            KVButtonLayout(
                text = stringResource(
                    R.string.all_category_promotions,
                    (category.title ?: "").lowercase()
                ),
                textStyle = TextStyle(
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamilies.primary,
                    lineHeight = 20.sp,
                ),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                gradientStart = AppColors.categoryButton,
                gradientEnd = AppColors.categoryButton,
                color = Color.Black,
                icon = painterResource(R.drawable.ic_arrow_right),
                onClick = { notifyCategoryClicked(onCategoryButtonClick, category) },
            )
        }
    }

    /**
     * The value is read during composition, so the section recomposes and passes the new size down
     * whenever the carousel writes one.
     */
    private fun getTileState(state: MutableState<IntSize?>): IntSize? {
        return state.value
    }

    private fun setTileState(state: MutableState<IntSize?>, value: IntSize?) {
        state.value = value
    }

    /**
     * This is the only writer of the tile size, used as the carousel's onTileSize callback.
     */
    private fun updateTileState(state: MutableState<IntSize?>, value: IntSize?) {
        setTileState(state, value)
    }

    /**
     * Turns null title or id into empty strings and passes title first, then id, the same argument
     * order the carousel receives for onHeaderClick.
     */
    private fun notifyCategoryClicked(
        onCategoryButtonClick: (String, String) -> Unit,
        category: CategoryPromotions,
    ) {
        val title = category.title ?: ""
        val uid = category.id ?: ""
        onCategoryButtonClick(title, uid)
    }

    @Composable
    fun PromotionComposable(
        modifier: Modifier = Modifier,
        tile: PromotionTile,
        onClick: (Boolean, String) -> Unit,
        onInactiveTileClick: (String) -> Unit,
    ) {
        // The context is needed by KVUtils.getImageUrl when building the tile image URL.
        val context: Context = LocalContext.current
        // Remembered so the same measurer is reused across recompositions; it counts the title's
        // lines before the subtitle's minimum lines are chosen.
        val textMeasurer = rememberTextMeasurer()
        // The clip and the border share the same 8dp shape. The card is fixed at 256dp wide, and
        // the whole surface uses the same click routing as the button.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, AppColors.tileBorder, RoundedCornerShape(8.dp))
                .clickableRippleEffect(
                    onClick = {
                        handleTileClick(
                            tile = tile,
                            onInactiveTileClick = onInactiveTileClick,
                            onClick = onClick
                        )
                    }
                )
                .width(256.dp)
        ) {
            BoxWithConstraints(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
            ) {
                // The width is converted from px to dp for the layout and back to px for text
                // measuring. For example, a 256dp card minus 16dp padding on each side leaves
                // 224dp, which is 672px at density 3.
                val maxWidthDp = with(LocalDensity.current) { constraints.maxWidth.toDp() }
                val maxWidthPx = with(LocalDensity.current) { maxWidthDp.toPx() }
                ConstraintLayout(
                    modifier = Modifier.width(maxWidthDp)
                ) {
                    // The refs form one vertical chain, image then label then title then subtitle
                    // then button, each linked to the bottom of the one before.
                    val (imageRef, labelRef, titleRef, subtitleRef, buttonRef) = createRefs()
                    val image: ImageResource? = tile.image
                    KvAsyncImage(
                        url = KVUtils.getImageUrl(context, image?.url),
                        modifier = Modifier.constrainAs(imageRef) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            width = Dimension.fillToConstraints
                            // The image spans the full inner width at a fixed 144dp height, and
                            // Crop fills that box.
                            height = Dimension.value(144.dp)
                        },
                        contentScale = ContentScale.Crop,
                    )
                    Box(
                        modifier = Modifier
                            .constrainAs(labelRef) {
                                top.linkTo(imageRef.bottom, margin = 8.dp)
                                start.linkTo(parent.start)
                                // The label is Gone when the availability text is null or empty;
                                // the title still anchors to the label's bottom in that case.
                                visibility = if (!tile.availabilityText.isNullOrEmpty()) {
                                    Visibility.Visible
                                } else {
                                    Visibility.Gone
                                }
                            }
                            .background(AppColors.labelBackground, RoundedCornerShape(4.dp))
                    ) {
                        // The empty fallback only applies while the label is Gone.
                        val availabilityText: String = tile.availabilityText ?: ""
                        Text(
                            text = availabilityText,
                            modifier = Modifier.padding(6.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = AppColors.labelText,
                                fontSize = 13.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = FontFamilies.primary,
                                lineHeight = 16.sp,
                            )
                        )
                    }
                    val title: String = tile.title ?: ""
                    val titleStyle = TextStyle(
                        color = AppColors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.primary,
                        lineHeight = 20.sp,
                    )
                    Text(
                        text = title,
                        modifier = Modifier.constrainAs(titleRef) {
                            top.linkTo(labelRef.bottom, margin = 8.dp)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        minLines = 1,
                        style = titleStyle
                    )
                    // Measures the title with the same style, the same three-line limit and the
                    // same width as the visible Text, so the count matches what is drawn and stays
                    // between one and three.
                    val titleLineCount = textMeasurer.measure(
                        text = tile.title ?: "",
                        style = titleStyle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        constraints = Constraints(maxWidth = maxWidthPx.toInt()),
                    ).lineCount
                    val subTitle: String = tile.subTitle ?: ""
                    Text(
                        text = subTitle,
                        modifier = Modifier.constrainAs(subtitleRef) {
                            top.linkTo(titleRef.bottom, margin = 4.dp)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // A null or empty subtitle is Gone, so its reserved minimum lines take
                            // no space, and the button then links to the collapsed subtitle.
                            visibility = if (!tile.subTitle.isNullOrEmpty()) {
                                Visibility.Visible
                            } else {
                                Visibility.Gone
                            }
                            width = Dimension.fillToConstraints
                        },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        // The subtitle reserves the lines the title leaves unused.
                        minLines = when (titleLineCount) {
                            // Each branch makes the title and subtitle total at least four lines.
                            // For example, a two-line title gets a subtitle of at least two lines,
                            // so with both at a 20sp line height the button sits 80sp below the
                            // title's top.
                            1 -> 3
                            2 -> 2
                            else -> 1
                        },
                        style = TextStyle(
                            color = AppColors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = FontFamilies.primary,
                            lineHeight = 20.sp,
                        )
                    )
                    // The button repeats the card's click routing, so tapping either does the same
                    // thing.
                    KVButtonLayout(
                        text = stringResource(R.string.view_promotion),
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = FontFamilies.primary,
                            lineHeight = 20.sp,
                        ),
                        modifier = Modifier
                            .constrainAs(buttonRef) {
                                // The button stays 16dp below the subtitle, or below its collapsed
                                // anchor when the subtitle is Gone.
                                top.linkTo(subtitleRef.bottom, margin = 16.dp)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                            .fillMaxWidth(),
                        gradientStart = AppColors.primaryGradientStart(),
                        gradientEnd = AppColors.gradientEnd(),
                        icon = painterResource(R.drawable.ic_arrow_right),
                        height = 36.dp,
                        onClick = {
                            handleTileClick(
                                tile = tile,
                                onInactiveTileClick = onInactiveTileClick,
                                onClick = onClick
                            )
                        },
                    )
                }
            }
        }
    }

    /**
     * The order of the checks decides the action. An unavailable tile with availability text
     * always gets the popup, even if it is store-only. Otherwise store-only wins over a link. A
     * tile that has neither flag nor link does nothing when clicked.
     */
    private fun handleTileClick(
        tile: PromotionTile,
        onInactiveTileClick: (String) -> Unit,
        onClick: (Boolean, String) -> Unit,
    ) {
        val availabilityText: String? = tile.availabilityText
        // available must be exactly false; a null availability counts as available, and an
        // unavailable tile without availability text falls through to the later checks.
        if (!availabilityText.isNullOrEmpty() && tile.available == false) {
            // A missing popup text is sent as an empty string rather than skipping the callback.
            onInactiveTileClick(tile.availabilityPopupText ?: "")
        } else if (tile.storeOnly == true) {
            // Store-only clicks pass true with an empty string, since no link is involved.
            onClick(true, "")
        } else if (!tile.localizedUrlLink.isNullOrEmpty()) {
            // The property is read again inside let, so the callback fires only when that read
            // yields a non-null link, passed with false.
            tile.localizedUrlLink?.let { onClick(false, it) }
        }
    }
}
