/*
 * Shows the product catalog as a stack of category screens inside a navigation host, with a
 * loading view until the catalog data is ready. Each entry of the categories map becomes one
 * route, and the entry's level picks the screen to show. Moving to a deeper level builds the child
 * route with routesProvider and only navigates when the map holds that route. Each category
 * navigation or category open is reported to analytics. A reset flag pops the stack back to the
 * root route.
 */
package app.ui.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.offers.CatalogState
import app.offers.CategoryNode
import app.ui.common.Loading
import app.ui.common.NavHost
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import events.CategoryEvent
import analytics.AnalyticsTracker

private fun NavGraphBuilder.buildCatalogNavGraph(
    categories: HashMap<String, CategoryNode>,
    routesProvider: (Int, String) -> String,
    navController: NavHostController,
    onOpenCategory: (NavigationCategoryHierarchy) -> Unit,

    state: CatalogUiState,
    onOpenSearch: () -> Unit,
    onOpenOpenPurchasedProducts: () -> Unit,
    onOpenWishlist: () -> Unit,
    onSearchByScan: () -> Unit,

    catalogState: CatalogState,
    onOpenPromotion: (String) -> Unit,
    onMedGuideClick: () -> Unit,
) {
    // The map key is used as the route as it stands, so it has to match what routesProvider
    // returns for the same level and category, or lookups in onNavigate find nothing.
    categories.forEach { (route, root) ->
        composable(route) {
            // Child routes are only navigated to when the catalog knows them.
            val onNavigate: (String) -> Unit = { category ->
                val childRoute = routesProvider(root.level + 1, category)
                categories[childRoute]?.also {
                    // The event takes its level and name from the child node found in the map, not
                    // from the string that was tapped.
                    AnalyticsTracker.track(CategoryEvent(it.level, it.hierarchy.name))
                    navController.navigate(childRoute)
                }
            }
            // The clicked hierarchy is not looked up in the map, so the tracked level is taken as
            // one more than the current screen's level.
            val onCategoryClicked: (NavigationCategoryHierarchy) -> Unit = {
                AnalyticsTracker.track(CategoryEvent(root.level + 1, it.name))
                onOpenCategory(it)
            }

            // Only levels 0 and 1 have their own screens; every other level, including negative
            // ones, falls through to the level 2 screen.
            when (root.level) {
                0 -> {
                    CategoryLevel0Screen(
                        category = root.hierarchy,
                        showQuickLinks = state.showQuickLinks,
                        onOpenCategory = onCategoryClicked,
                        onOpenSubCategoryID = onNavigate,
                        onOpenSearch = onOpenSearch,
                        onOpenPurchasedProducts = onOpenOpenPurchasedProducts,
                        onOpenWishlist = onOpenWishlist,
                        onSearchByScan = onSearchByScan,
                    )
                }

                1 -> {
                    CategoryLevel1Screen(
                        category = root.hierarchy,
                        promotions = catalogState
                            .promotions[root.hierarchy.id]
                            ?.promotionTiles
                            .orEmpty(),
                        background = root.color,
                        colors = root.colors,
                        onOpenCategory = onCategoryClicked,
                        onOpenSubCategoryID = onNavigate,
                        onCategoryBack = {
                            navController.popBackStack()
                        },
                        onOpenPromotion = onOpenPromotion,
                        onMedGuideClick = onMedGuideClick
                    )
                }

                else -> {
                    CategoryLevel2Screen(
                        category = root.hierarchy,
                        categoryColors = root.colors,
                        onOpenCategory = onCategoryClicked,
                        onOpenSubCategoryID = onNavigate,
                        onBack = {
                            navController.popBackStack()
                        },
                        onMedGuideClick = onMedGuideClick,
                    )
                }
            }
        }
    }
}

@Composable
fun CatalogHostScreen(
    modifier: Modifier = Modifier,
    state: CatalogUiState,
    catalogState: CatalogState,
    routesProvider: (Int, String) -> String,
    onOpenSearch: () -> Unit,
    onOpenCategory: (NavigationCategoryHierarchy) -> Unit,
    onOpenPromotion: (String) -> Unit,
    onOpenOpenPurchasedProducts: () -> Unit,
    onOpenWishlist: () -> Unit,
    onSearchByScan: () -> Unit,
    onMedGuideClick: () -> Unit,
) {
    // While loading, only the loading view is drawn, and the navigation controller is not created
    // in that composition.
    if (catalogState.isLoading) {
        Loading()
        return
    }

    // An empty category map draws nothing at all.
    val categories = catalogState.categories
        .takeIf { it.isNotEmpty() }
        ?: return

    // The map must contain this level 0 route, because the host uses it as its start destination.
    val catalogRoute = routesProvider(0, "RootCategory")
    val navController = rememberNavController()

    // The effect runs again only when the flag changes, so a second reset needs the flag to go
    // false and then true again. With inclusive set to false, the root stays on the stack and
    // every deeper level is dropped.
    LaunchedEffect(state.shouldResetRootLevel) {
        if (state.shouldResetRootLevel) {
            navController.popBackStack(
                route = catalogRoute,
                inclusive = false,
            )
        }
    }

    NavHost(
        navController = navController,
        startDestination = catalogRoute,
        modifier = modifier,
    ) {
        it.buildCatalogNavGraph(
            categories = categories,
            routesProvider = routesProvider,
            navController = navController,
            onOpenCategory = onOpenCategory,

            state = state,
            onOpenSearch = onOpenSearch,
            onOpenOpenPurchasedProducts = onOpenOpenPurchasedProducts,
            onOpenWishlist = onOpenWishlist,
            onSearchByScan = onSearchByScan,

            catalogState = catalogState,
            onOpenPromotion = onOpenPromotion,
            onMedGuideClick = onMedGuideClick
        )
    }
}
