/*
 * Draws the main activity's bottom tab bar and the barcode-scan sheet from state flows exposed by
 * BecomeMemberViewModel. The current back-stack destination sets the selected tab through a
 * LaunchedEffect. Taps on the bar call navigation methods on MainTabActivity, and the bar reads
 * the selected tab back from uiState. Reselecting a tab pops the NavController to that tab's root.
 * The scan sheet is composed only while isScanSheetVisible is true, and it sends scan results and
 * error clearing to ScanViewModel.
 */
package app.ui.mainnav

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import analytics.AnalyticsTracker as Analytics
import app.analytics.toTabNavigationEvent
import app.analytics2.TabAnalyticsName
import app.ui.catalog.CatalogViewModel
import app.ui.common.HorizontalLine
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import app.scan.SearchByScanSheet
import app.scan.ScanViewModel

@Composable
fun MainScreen(
    activity: MainTabActivity,
    navController: NavController?,
    mainViewModel: BecomeMemberViewModel,
    catalogViewModel: CatalogViewModel,
    barcodeScanViewModel: ScanViewModel,
) {
    // The NavController can be null; in that case the effect below returns at once and the
    // popBackStack calls on reselect do nothing.
    val backStackEntry = navController?.currentBackStackEntryAsState()
    // By default these flows are collected only while the lifecycle is at least STARTED.
    val uiState = mainViewModel.uiState.collectAsStateWithLifecycle()
    val featuredContents = mainViewModel.appState.contents.collectAsStateWithLifecycle()
    val cartState = mainViewModel.appState.cart.collectAsStateWithLifecycle()
    val bottomBarState = mainViewModel.bottomBarState.collectAsStateWithLifecycle()
    val isScanSheetVisible = mainViewModel.isScanSheetVisible.collectAsStateWithLifecycle()

    // keep the selected tab in sync with the current destination
    LaunchedEffect(backStackEntry?.value) {
        // The destination id is matched against each tab's destinationId. A destination that is
        // not a tab root matches no tab, so the previous selection stays in place, for example
        // while a product page is open above HOME.
        val tabId = backStackEntry?.value?.destination?.id ?: return@LaunchedEffect
        val selectedTab = MainTab.entries.firstOrNull { it.destinationId == tabId }

        if (selectedTab != null) {
            mainViewModel.selectTab(selectedTab)
        }
    }

    // tab navigation
    AnimatedVisibility(
        visible = bottomBarState.value.isBarVisible,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        Column {
            HorizontalLine(Modifier.fillMaxWidth())
            MainTabNavigationBar(
                selectedTab = uiState.value.selectedTab,
                cartCount = cartState.value.cart?.totalUnitCount ?: 0,
                onSelect = {
                    when (it) {
                        // Each MainTab entry has a branch here and in onReselect, so a new tab
                        // needs a branch in both.
                        MainTab.HOME -> activity.navigateHome(false)
                        MainTab.FOLDER -> activity.openFolders()
                        MainTab.SEARCH -> activity.openExplore()
                        MainTab.CLUB -> activity.openAccountTab()
                        MainTab.CART -> activity.openCart()
                    }
                    Analytics.track(TabAnalyticsName(it).toTabNavigationEvent())
                },
                onReselect = {
                    when (it) {
                        MainTab.HOME, MainTab.CLUB, MainTab.CART -> {
                            // With inclusive set to false, this pops every entry above the tab's
                            // root and leaves the root in place. If that id is not on the stack,
                            // nothing is popped.
                            navController?.popBackStack(it.destinationId, false)
                        }
                        // Reselecting FOLDER does not navigate, but the analytics event below is
                        // still sent.
                        MainTab.FOLDER -> Unit
                        MainTab.SEARCH -> {
                            navController?.popBackStack(it.destinationId, false)
                            // After the pop, the catalog categories are also reset, so the search
                            // tab returns to its initial category view.
                            catalogViewModel.resetCategories()
                        }
                    }
                    Analytics.track(TabAnalyticsName(it).toTabNavigationEvent())
                },
            )
        }
    }

    // barcode scanner overlay
    if (isScanSheetVisible.value) {
        // The scan state is collected only inside this branch, so nothing is collected while the
        // sheet is hidden.
        val barcodeScanState = barcodeScanViewModel.scanState.collectAsStateWithLifecycle()
        SearchByScanSheet(
            state = barcodeScanState.value,
            onDismiss = {
                mainViewModel.closeSearchByScan()
            },
            onScanDone = {
                barcodeScanViewModel.searchByCode(it)
            },
            onClearError = {
                barcodeScanViewModel.clearScan()
            },
            onManualInput = {
                activity.openSearch()
            },
            onOpenProduct = {
                barcodeScanViewModel.clearScan()

                activity.openProduct(product = it)
            },
        )
    }
}
