/*
 * Renders the top-level category page: a top bar holding the category search bar, then a
 * scrollable column of optional quick links, a "browse by category" heading, a grid of the
 * category's direct subcategories and one titled grid per subsection. It hands AppScaffold two
 * layouts: a placeholder layout, with quick links above PlaceholderContent, and the full content
 * layout. Both are built from the same modifier and showQuickLinks flag. Callbacks are only
 * forwarded to the quick links, search bar and grids, and the screen keeps no state beyond each
 * column's remembered scroll position.
 */
package app.ui.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.AppScaffold
import app.ui.common.KVQuickLinksContainer
import app.ui.components.PlaceholderContent
import theme.AppColors
import theme.FontFamilies
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy

/**
 * onOpenCategory and onOpenSubCategoryID go unchanged to every CategoriesGrid on the page, so one
 * pair of handlers serves the top grid and all subsection grids alike.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryLevel0Screen(
    category: NavigationCategoryHierarchy,
    showQuickLinks: Boolean,
    modifier: Modifier = Modifier,
    onOpenCategory: (NavigationCategoryHierarchy) -> Unit,
    onOpenSubCategoryID: (String) -> Unit,
    onOpenSearch: () -> Unit,
    onOpenPurchasedProducts: () -> Unit,
    onOpenWishlist: () -> Unit,
    onSearchByScan: () -> Unit,
) = AppScaffold(
    containerColor = AppColors.background(),
    topBar = {
        TopAppBar(
            colors = TopAppBarDefaults.topAppBarColors().copy(
                containerColor = AppColors.background()
            ),
            title = {
                CategoryLevel0ScreenSearchBar(
                    onOpenSearch = onOpenSearch,
                    onSearchByScan = onSearchByScan,
                ).SearchBarContent()
            }
        )
    },
    placeholder = {
        Column(
            modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The quick links here have no top padding, unlike the content layout, so the two
            // layouts do not start at the same height.
            if(showQuickLinks){
                KVQuickLinksContainer(
                    onOpenPreviousOrders = onOpenPurchasedProducts, onOpenWishlist = onOpenWishlist
                )
            }

            // The trailing lambda is empty, so nothing is shown inside the placeholder beyond what
            // PlaceholderContent draws itself.
            PlaceholderContent(Modifier.padding(top = 16.dp).fillMaxSize()) {

            }
        }
    }
) {
    // The caller's modifier is applied here and in the placeholder column, so any size or padding
    // it carries affects both layouts the same way.
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        if(showQuickLinks){
            KVQuickLinksContainer(
                modifier = Modifier.padding(top = 16.dp),
                onOpenPreviousOrders = onOpenPurchasedProducts, onOpenWishlist = onOpenWishlist
            )
        }

        // Vertical padding is added only when quick links are hidden: with showQuickLinks false
        // the heading gets 16 dp above and below plus the column's 16 dp spacing, which stands in
        // for the space the quick links would take.
        Text(
            text = stringResource(R.string.category_screen_section_browse_by_category),
            modifier = Modifier.padding(horizontal = 16.dp).let { if(!showQuickLinks) it.padding(vertical = 16.dp) else it },
            style = TextStyle(
                color = AppColors.headingText(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.heading(),
                lineHeight = 30.sp,
            )
        )

        // When subcategories is null no grid is drawn, but an empty list is still passed to
        // CategoriesGrid.
        category.subcategories?.let { subcategories ->
            CategoriesGrid(
                categories = subcategories,
                onOpenCategory = onOpenCategory,
                onOpenSubCategoryID = onOpenSubCategoryID
            )
        }

        // A subsection whose subcategories is null is skipped completely, title included; one with
        // a null name still gets its grid under an empty title.
        category.subsections?.forEach { hierarchy ->
            hierarchy.subcategories?.let { subcategories ->
                Text(
                    text = hierarchy.name ?: "",
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    style = TextStyle(
                        color = AppColors.headingText(),
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.heading(),
                        lineHeight = 24.sp,
                    )
                )

                CategoriesGrid(
                    categories = subcategories,
                    onOpenCategory = onOpenCategory,
                    onOpenSubCategoryID = onOpenSubCategoryID
                )
            }
        }
    }
}
