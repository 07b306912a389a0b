/*
 * Lays out catalog categories as a two-column grid of image-and-name cells separated by divider
 * lines. Each cell takes half the width, so FlowRow wraps them in pairs: even indices form the
 * left column and odd indices the right. Tapping a cell either hands the category to
 * onOpenCategory or passes its id to onOpenSubCategoryID, depending on whether it has children.
 */
package app.ui.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import app.ui.common.KvAsyncImage
import app.ui.utils.clickableRippleEffect
import theme.AppColors
import theme.FontFamilies

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CategoriesGrid(
    modifier: Modifier = Modifier,
    categories: List<NavigationCategoryHierarchy>,
    onOpenCategory: (NavigationCategoryHierarchy) -> Unit,
    onOpenSubCategoryID: (String) -> Unit
) {
    FlowRow(
        modifier = modifier,
    ) {
        // Each cell draws its own dividers from its index, so the grid lines depend on the
        // two-per-row wrap.
        categories.forEachIndexed { index, category ->
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .clickableRippleEffect(
                        onClick = {
                            if (category.subcategories.isNullOrEmpty() && category.subsections.isNullOrEmpty()) {
                                // A category with neither subcategories nor subsections opens
                                // directly; one with children drills in by id, and if its id is
                                // null the tap does nothing.
                                onOpenCategory(category)
                            } else if (category.id != null) {
                                category.id?.let {
                                    onOpenSubCategoryID(it)

                                }


                            }

                        }
                    )
                    .drawBehind {
                        // Indices 0 and 1 form the first row, so only later cells draw a top line.
                        if (index > 1) {
                            drawLine(AppColors.Divider, start = Offset(0f, 0f), end = Offset(size.width, 0f))
                        }
                        // Bottom line for every cell outside the last row: with 5 cells, indices 0
                        // to 3 draw it and index 4 does not; with 4 cells, indices 0 and 1 draw it
                        // and 2 and 3 do not.
                        if ((categories.size % 2 == 1 && index < categories.lastIndex)  || (categories.size % 2 == 0 && index < categories.lastIndex - 1) ) {
                            drawLine(
                                AppColors.Divider,
                                start = Offset(0f, size.height),
                                end = Offset(size.width, size.height)
                            )
                        }

                        // Left-column cells draw their right edge as the centre separator; with an
                        // odd count, the last cell, alone in its row, draws it too.
                        if (index % 2 == 0) {
                            drawLine(
                                AppColors.Divider,
                                start = Offset(size.width, 0f),
                                end = Offset(size.width, size.height)
                            )
                        }
                    }
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                KvAsyncImage(
                    url = category.image?.url,
                    modifier = Modifier.width(100.dp).padding(horizontal = 16.dp),
                    contentScale = ContentScale.Fit
                )
                // Setting both minLines and maxLines to 2 gives every name the same height, so
                // cells in a row stay aligned; a null name shows as empty text.
                Text(
                    text = category.name ?: "",
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    minLines = 2,
                    style = TextStyle(
                        fontFamily = FontFamilies.Default,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        lineHeight = 20.sp,
                        color = AppColors.TextPrimary,
                    )
                )
            }
        }
    }
}
