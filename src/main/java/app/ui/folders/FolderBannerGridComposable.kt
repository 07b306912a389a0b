/*
 * Shows a full-screen page of promo banners taken from a banner carousel component, with a top bar
 * holding a back button and an optional header. The caller's modifier styles the outer Scaffold,
 * and the back icon's click is the only place onBack is called. The body lays the banners out in a
 * fixed two-column lazy grid below a full-width spacer row. Banners are separated by divider
 * lines, worked out from each banner's index and the total banner count.
 */
package app.ui.folders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.R
import app.ui.folders.GridSpacerItem
import ui.gandalf.composable.PromoBanner
import theme.AppColors
import app.ui.theme.AppFonts
import app.ui.utils.clickableRippleEffect
import com.gartetra.aswgandalf.model.GandalfExtendedBannerCarouselComponent
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FolderBannerGrid(
    modifier: Modifier = Modifier,
    component: GandalfExtendedBannerCarouselComponent?,
    onBack: () -> Unit,
) {
    Scaffold(
        modifier = modifier
            .background(Color.White)
            .fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {},
                modifier = Modifier
                    .background(AppColors.topBarBackground())
                    .padding(bottom = 16.dp),
                navigationIcon = {
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Tint is Unspecified, so the drawable keeps its own colors instead of
                        // taking the content color.
                        Icon(
                            painterResource(R.drawable.arrow_back),
                            "back icon",
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .clip(CircleShape)
                                .clickableRippleEffect {
                                    onBack()
                                },
                            tint = Color.Unspecified
                        )
                        // When the component or its header is null, only the back icon is shown in
                        // the navigation slot.
                        component?.header?.let { header ->
                            Text(
                                text = header,
                                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                                style = TextStyle(
                                    color = AppColors.headerText(),
                                    fontSize = 21.sp,
                                    fontWeight = FontWeight(700),
                                    fontFamily = AppFonts.defaultFontFamily(),
                                    lineHeight = 24.sp
                                )
                            )
                        }
                    }
                },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppColors.topBarBackground())
            )
        },
    ) {
        // A null component leaves the body empty, so the screen shows only the top bar with no
        // header text.
        component ?: return@Scaffold

        // Passing the Scaffold's inner padding as contentPadding keeps the first grid row from
        // being drawn under the top bar.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier,
            contentPadding = it,
        ) {

            // The spacer spans both columns and is a separate item, so banner indexes start at 0
            // in the left column and even indexes always fall on the left.
            item(span = { GridItemSpan(2) }) { GridSpacerItem(Modifier, enabled = false) }

            // Only promo banner entries are kept, and other banner types are skipped. A null
            // banner list adds no items, and an empty one leaves just the spacer row. Indexes are
            // positions within this filtered list.
            component.gandalfBanners
                ?.filterIsInstance<GandalfPromoBannerComponent>()
                ?.let { promoBanners ->
                    itemsIndexed(promoBanners) { index, promoBanner ->
                        ConstraintLayout {
                            // bannerRef holds the banner column and dividerRef holds the optional
                            // vertical divider on the cell's right edge.
                            val (bannerRef, dividerRef) = createRefs()

                            Column(
                                modifier = Modifier.constrainAs(bannerRef) {
                                    top.linkTo(parent.top)
                                    start.linkTo(parent.start)
                                    // The banner's end is tied to the divider's start, so the
                                    // banner fills the cell width left of the divider line.
                                    end.linkTo(dividerRef.start)
                                },
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                PromoBanner(
                                    modifier = Modifier,
                                    component = promoBanner,
                                    position = index,
                                    creativeSlotPrefix = "folder_banner_grid",
                                    onClick = {}
                                )
                                // Divider below every banner except those in the last row
                                if (index < promoBanners.size - if (promoBanners.size % 2 == 0) 2 else 1) {
                                    HorizontalDivider(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(1.dp),
                                        color = AppColors.divider()
                                    )
                                }
                            }
                            // Divider to the right of banners in the left column
                            if ((index + 1) % 2 != 0) {
                                VerticalDivider(
                                    modifier = Modifier
                                        .constrainAs(dividerRef) {
                                            top.linkTo(parent.top)
                                            bottom.linkTo(parent.bottom)
                                            end.linkTo(parent.end)
                                            // Linking top and bottom to the parent and using
                                            // fillToConstraints makes the line as tall as the
                                            // cell, which takes its height from the banner column.
                                            height = Dimension.fillToConstraints
                                        }
                                        .fillMaxHeight()
                                        .width(1.dp)
                                )
                            }
                        }

                    }
                }

        }
    }
}
