/*
 * Shows the user's order history as a two-tab screen, online and offline, each backed by its own
 * paged stream from a view model injected with Koin. The outer composable owns the selected tab
 * index. When a tab is tapped it calls the view model's getUserOrders with whether the first tab
 * was picked, then hands the matching paging items to the list composable. The list composable
 * switches on the refresh load state to show a per-tab error view, a spinner or the rows. While
 * there is no connection, a no-connection view takes the list's place.
 */
package app.ui.orders

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import org.koin.compose.koinInject
import analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent
import app.ui.common.AppToolbar
import app.ui.components.ConnectionAwareContent
import app.ui.common.Loading
import app.ui.connection.NoConnectionComposable
import app.ui.utils.clickableRippleEffect
import nl.brisavio.customer.R
import theme.AccentColor
import app.ui.theme.AppFontFamily
import app.ui.theme.PrimaryTextColor

@Composable
fun OrdersHistoryComposable(
    modifier: Modifier = Modifier,
    onOrderSelected: (code: String, isOnline: Boolean) -> Unit,
    onBack: () -> Unit,
) {

    // Because the effect is keyed on Unit, the analytics event fires once when the screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) { AnalyticsTracker.track(AnalyticsEvent.OrdersHistory()) }

    // rememberSaveable keeps the chosen tab across configuration changes. Index 0 is treated as
    // the online tab everywhere below, and any other index selects the offline data.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    val viewModel: OrderHistoryViewModel = koinInject()
    // Both pagers are collected on every composition whichever tab is shown, so switching tabs
    // only swaps which LazyPagingItems reaches the list.
    val onlinePagerData = viewModel.onlineOrderHistoryPager.collectAsLazyPagingItems()
    val offlinePagerData = viewModel.offlineOrderHistoryPager.collectAsLazyPagingItems()

    Scaffold(
        modifier = modifier,
        topBar = {
            Column(modifier = Modifier.fillMaxWidth()) {
                AppToolbar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White),
                    title = stringResource(R.string.list_history),
                    titleColor = PrimaryTextColor,
                    onBackClick = onBack
                )
                TabRow(
                    selectedTabIndex = selectedTab,
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = Color.White,
                    indicator = { tabPositions ->
                        if (tabPositions.isNotEmpty()) {
                            // The indicator is a 2dp accent-coloured Divider shifted under the
                            // selected tab by tabIndicatorOffset. The isNotEmpty check keeps
                            // tabPositions[selectedTab] from indexing an empty list.
                            Divider(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .tabIndicatorOffset(tabPositions[selectedTab]),
                                thickness = 2.dp,
                                color = AccentColor
                            )
                        }
                    },
                    divider = { Divider() }
                ) {
                    // Tab indices follow OrderTab.entries declaration order, so the first declared
                    // entry must be the online one for the selectedTab == 0 checks to line up.
                    OrderTab.entries.forEachIndexed { index, tab ->
                        Tab(
                            selected = selectedTab == index,
                            onClick = {
                                selectedTab = index
                                // The first tab holds the online orders
                                viewModel.getUserOrders(selectedTab == 0)
                            },
                            text = {
                                Text(
                                    text = stringResource(tab.titleRes),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = TextStyle(
                                        color = PrimaryTextColor,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight(700),
                                        fontFamily = AppFontFamily,
                                        lineHeight = 20.sp
                                    )
                                )
                            }
                        )
                    }
                }
            }
        },
        content = { innerPadding ->
            ConnectionAwareContent(
                content = {
                    OrdersPaginatedListComposable(
                        modifier = Modifier
                            .padding(innerPadding)
                            .fillMaxSize(),
                        pagerData = if (selectedTab == 0) onlinePagerData else offlinePagerData,
                        isOnlineTab = selectedTab == 0,
                        onOrderSelected = onOrderSelected
                    )
                },
                offlineContent = {
                    NoConnectionComposable(
                        modifier = Modifier
                            .padding(innerPadding)
                            .fillMaxSize(),
                        null
                    )
                }
            )
        }
    )
}

/**
 * The opt-in is needed because LocalOverscrollConfiguration is an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OrdersPaginatedListComposable(
    modifier: Modifier = Modifier,
    pagerData: LazyPagingItems<OrderUiModel>,
    isOnlineTab: Boolean = false,
    onOrderSelected: (code: String, isOnline: Boolean) -> Unit
) {

    // Disables the overscroll effect of the list
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            // Only the refresh state is checked, so loading or errors while appending later pages
            // never replace the list. For example, if the third page fails, the rows already
            // loaded stay visible.
            when (pagerData.loadState.refresh) {
                is LoadState.Error -> {
                    // Each tab has its own error view, so the same refresh failure shows different
                    // content on the online and offline tabs.
                    if (isOnlineTab) {
                        OnlineOrdersErrorComposable(
                            Modifier
                                .fillMaxSize()
                                .align(Alignment.Center)
                        )
                    } else {
                        OfflineOrdersErrorComposable(
                            Modifier
                                .fillMaxSize()
                                .align(Alignment.Center)
                        )
                    }
                }

                is LoadState.Loading -> {
                    // The 48dp spinner fills the white Box while the first page is loading or
                    // being refreshed.
                    Loading(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        size = 48.dp
                    )
                }

                else -> {
                    // The caller's modifier, which carries the scaffold's inner padding, is
                    // applied only here, while the error and loading views fill the Box without
                    // that padding.
                    LazyColumn(modifier = modifier) {

                        // Only on the offline tab, a zero-size leading Spacer is added, so that
                        // list holds one more item than pagerData.itemCount.
                        if (!isOnlineTab) item {
                            Spacer(modifier = Modifier)
                        }

                        // Reading pagerData[index] also tells Paging which position is being
                        // shown, which is what triggers loading of further pages. A null entry,
                        // such as a placeholder not yet loaded, renders an empty slot.
                        items(pagerData.itemCount) { index ->
                            val order = pagerData[index] ?: return@items
                            if (isOnlineTab) {
                                // If the order's code is null, the tap is ignored. Otherwise the
                                // code is passed with isOnline set to true, matching the tab the
                                // row came from.
                                PlacedOrder(
                                    modifier = Modifier.clickableRippleEffect { order.code?.let { onOrderSelected(it, true) } },
                                    order = order
                                )
                            } else {
                                // Offline rows use their own row composable and report isOnline as
                                // false, and they too ignore taps on an order whose code is null.
                                StoreOrderComposable(
                                    modifier = Modifier.clickableRippleEffect { order.code?.let { onOrderSelected(it, false) } },
                                    order = order
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
