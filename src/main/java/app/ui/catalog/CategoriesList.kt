/*
 * Renders a list of navigation categories as stacked rows, each showing the category name with a
 * trailing chevron and a divider beneath it. A tap on a row hands control back to the caller
 * through one of two callbacks, chosen by whether that category has nested content. The composable
 * holds no state, so what is shown and where a tap leads depend only on the list and callbacks
 * passed in.
 */
package app.ui.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy

@Composable
fun CategoriesList(
    modifier: Modifier = Modifier,
    categories: List<NavigationCategoryHierarchy>,
    onOpenCategory: (NavigationCategoryHierarchy) -> Unit,
    onOpenSubCategoryID: (String) -> Unit
) {
    // Each child fills the maximum width, so the FlowRow puts one category on each line and the
    // items stack vertically in list order; an empty list renders nothing.
    FlowRow(
        modifier = modifier,
        content = {
            categories.forEach { hierarchy ->
                // Categories with children open by id, leaf categories open directly
                val onCategoryClick = {
                    if (!hierarchy.subcategories.isNullOrEmpty() || !hierarchy.subsections.isNullOrEmpty()) {
                        // A category counts as having children if either subcategories or
                        // subsections is non-empty; if its id is null, the tap does nothing at
                        // all.
                        hierarchy.id?.let { id ->
                            onOpenSubCategoryID(id)
                        }
                    } else {
                        // Leaf categories pass the whole hierarchy object, not just the id, so the
                        // caller can use any of its fields.
                        onOpenCategory(hierarchy)
                    }
                }
                // The click target is the whole column, so tapping the divider area also opens the
                // category.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableRippleEffect { onCategoryClick() },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1f gives the text all width left after the 20dp icon and 16dp
                        // spacing, which keeps the chevron at the trailing edge; a null name shows
                        // as blank text.
                        Text(
                            modifier = Modifier.weight(1f),
                            text = hierarchy.name ?: "",
                            style = TextStyle(
                                color = AppColors.textColor(),
                                fontFamily = FontFamilies.body(),
                                fontWeight = FontWeight(400),
                                fontSize = 16.sp,
                                lineHeight = 20.sp,
                            ),
                        )
                        Icon(
                            modifier = Modifier.size(20.dp),
                            painter = painterResource(id = R.drawable.core_chevron_right),
                            contentDescription = "chevron right",
                            tint = AppColors.textColor(),
                        )
                    }
                    // The 16dp horizontal inset lines the divider up with the padded row content
                    // above it.
                    Divider(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth(),
                        color = AppColors.divider(),
                        thickness = 1.dp
                    )
                }
            }
        }
    )
}
