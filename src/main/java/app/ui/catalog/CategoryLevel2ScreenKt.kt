/*
 * Renders a second-level catalog screen that lists a category's children as tappable rows. The
 * category's direct subcategories come first, then each subsection as a bold heading followed by
 * its own subcategory rows. The public screen composable builds a Scaffold whose toolbar depends
 * on whether category colors are supplied, and it delegates each row to the private CategoryItem.
 * Taps never navigate here; they leave through one of two callbacks, chosen by whether the tapped
 * node has children of its own.
 */
package app.ui.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.offers.CategoryColors
import app.ui.common.LargeToolbar
import app.ui.medguide.MedGuideButton
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy

/**
 * One full-width row with a label, a trailing chevron and an inset bottom divider; the caller's
 * modifier goes on the outer Box, so the click area covers the whole row.
 */
@Composable
private fun CategoryItem(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    // Box stacks its children, so the bottom-aligned Divider overlays the lower edge of the padded
    // Row instead of adding height beneath it.
    Box(
        modifier = modifier.clickableRippleEffect {
            onClick()
        }
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.CenterStart)
        ) {
            // weight(1f) gives the text all width left after the icon, so long names wrap rather
            // than pushing the chevron out of the row.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamilies.primary,
                    lineHeight = 20.sp
                )
            )

            // The chevron is decorative, so it has no content description; the label text carries
            // the meaning.
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_right),
                contentDescription = null,
                tint = AppColors.textPrimary
            )
        }

        Divider(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .align(Alignment.BottomCenter),
            thickness = 1.dp,
            color = AppColors.divider
        )
    }
}
/**
 * The caller decides what each callback does; onBack defaults to doing nothing.
 */
@Composable
fun CategoryLevel2Screen(
    category: NavigationCategoryHierarchy,
    categoryColors: CategoryColors?,
    modifier: Modifier = Modifier,
    onOpenCategory: (NavigationCategoryHierarchy) -> Unit,
    onOpenSubCategoryID: (String) -> Unit,
    onBack: () -> Unit = {},
    onMedGuideClick: () -> Unit
) {

    // With categoryColors present, the header image is dropped and elevation is 0.dp; without
    // them, category.headerImage is shown with 8.dp elevation. A null category name gives an empty
    // title.
    Scaffold(
        topBar = {
        LargeToolbar(
            title = category.name ?: "",
            image = if (categoryColors != null) null else category.headerImage,
            contentScale = ContentScale.Fit,
            backgroundColor = Color.Gray,
            elevation = if (categoryColors != null) 0.dp else 8.dp,
            onBack = onBack,
        ) {
            // MedGuideButton is placed in the toolbar content only when colors are supplied, and
            // it takes all four of its colors from them.
            categoryColors?.let {
                MedGuideButton(
                    onClick = onMedGuideClick,
                    backgroundColor = it.backgroundColor,
                    textColor = it.textColor,
                    buttonColor = it.buttonColor,
                    buttonTextColor = it.buttonTextColor
                )
            }
        }
    }) { paddingValues ->
             Column(
                modifier = modifier
                    .fillMaxSize()
                    .background(AppColors.background)
                    .verticalScroll(rememberScrollState())
                    .padding(paddingValues)
            ) {
                // Subcategories with a null name produce no row at all. On tap, a node whose
                // subcategories and subsections are both null or empty is passed whole to
                // onOpenCategory. Otherwise only its id goes to onOpenSubCategoryID. For example,
                // a node with two subsections and id "42" calls onOpenSubCategoryID("42"). If the
                // id is null, the tap does nothing.
                category.subcategories?.forEach { subCategory ->
                    subCategory.name?.let { category_name ->
                        CategoryItem(
                            text = category_name,
                            onClick = {
                                if (subCategory.subcategories.isNullOrEmpty() && subCategory.subsections.isNullOrEmpty())
                                    onOpenCategory(subCategory)
                                else
                                    subCategory.id?.let { subcategoryID ->
                                        onOpenSubCategoryID(subcategoryID)
                                    }
                            }
                        )
                    }
                }

                // A subsection with a null name gets no heading, but its subcategories are still
                // listed below the previous content.
                category.subsections?.forEach { subsection ->

                    subsection.name?.let { section_name ->
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            text = section_name,
                            style = TextStyle(
                                color = AppColors.textPrimary,
                                fontSize = 21.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamilies.primary,
                                lineHeight = 24.sp
                            )
                        )
                    }

                    // Subsection rows use the same rule as the rows above: a node with no children
                    // of either kind goes to onOpenCategory, any other node sends its non-null id
                    // to onOpenSubCategoryID.
                    subsection.subcategories?.forEach { subsection_category ->
                        subsection_category.name?.let { subsection_category_name ->
                            CategoryItem(
                                text = subsection_category_name,
                                onClick = {
                                    if (subsection_category.subcategories.isNullOrEmpty() && subsection_category.subsections.isNullOrEmpty())
                                        onOpenCategory(subsection_category)
                                    else
                                        subsection_category.id?.let { subcategoryID ->
                                            onOpenSubCategoryID(subcategoryID)
                                        }
                                }
                            )
                        }
                    }
                }
            }
    }
}
