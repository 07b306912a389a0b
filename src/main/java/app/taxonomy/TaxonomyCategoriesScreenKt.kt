/*
 * Builds the promotions screen: a header with a back icon, a title and, on the overview page while
 * online, a scrollable row of category tabs, above a nested navigation host that shows either the
 * category overview or a single category's details. Data comes in through uiState and leaves
 * through the callback parameters. The screen keeps only local UI state: the selected tab, a
 * scrolled flag that reshapes the header, the title of the open category and a flag that is handed
 * to the overview page. The network monitor's state decides whether the nav host or a
 * no-connection view is shown, and the current nav route decides whether back leaves the screen or
 * pops one page.
 */
package app.taxonomy

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import bus.EventBus
import com.gartetra.asw.consumer2.network.model.promotion.CategoriesPromotionsTab
import app.ui.connection.NoConnectionComposable
import events.AppEvent
import app.ui.utils.clickableRippleEffect
import components.AppNavHost
import nl.brisavio.customer.R
import nl.brisavio.customer.utils.ConnectionUiState
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import app.ui.system.StatusBarColor
import app.ui.theme.AppFontFamily
import theme.HeaderBackground
import theme.TextPrimary
import tracking.ItemAction as TrackingType

/**
 * The opt-in covers SharedTransitionLayout and the sharedElement modifiers used in the header.
 * onTileClick is passed unchanged to both nested pages, and onTrackPromo receives the same six
 * values from either page.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
public fun TaxonomyCategoriesScreen(
    modifier: Modifier = Modifier,
    uiState: ProductListerTaxonomyUiState,
    onBack: () -> Unit,
    onPageLoad: (String, Int) -> Unit,
    onTileClick: (Boolean, String) -> Unit,
    onRequestCategoryScroll: (String) -> Unit,
    consumeScrollEvent: () -> Unit,
    onTrackPromo: (String?, String?, Int, String, String?, TrackingType) -> Unit,
    onClearTrackedPromo: () -> Unit,
) {
    // Remembered at this level rather than inside AppNavHost, so the header, the back handler and
    // the nav host all read and drive the same back stack.
    val navController: NavHostController = rememberNavController()
    val networkMonitor: NetworkConnectivityMonitor = koinInject()
    // The state is compared as a plain string below: only the exact value "CONNECTED" shows the
    // nav host and tabs, and only "DISCONNECTED" shows the no-connection view.
    val connectionState: ConnectionUiState by networkMonitor.connectivityState.collectAsStateWithLifecycle()
    // While offline this is true whatever the route, so back and the back icon then call onBack.
    // Online, it holds only when the current entry's route equals the overview route; before the
    // nav host has added its first entry the route is null, and the result is false.
    val isHomeScreen: Boolean =
        if (connectionState.connectionState == "CONNECTED") {
            navController.currentBackStackEntryAsState().value?.destination?.route ==
                StoreFinderNavigator.OVERVIEW.route
        } else {
            true
        }

    // Set from the details destination's title argument and shown in the non-home header through
    // products_title. Nothing clears it when going back, but the home header never reads it.
    var storeTitle: String by remember { mutableStateOf("") }
    // Saveable, so the chosen tab survives configuration changes and state restoration, while the
    // three flags below start again from their initial values.
    var selectedTabIndex by rememberSaveable { mutableIntStateOf(value = 0) }
    // Written by both nested pages through their scroll callbacks, and switches the header between
    // its stacked layout and its single-row layout.
    var isPageScrolled: Boolean by remember { mutableStateOf(value = false) }
    // Set true only by a tab tap and set false only by the callback handed to the overview page,
    // which also receives the current value; a tab change that comes from uiState leaves it as it
    // is.
    var trackPromo: Boolean by remember { mutableStateOf(value = false) }

    // System back follows the same rule as the header's back icon: leave the screen from the
    // overview or while offline, and otherwise pop one nested page.
    BackHandler {
        if (isHomeScreen) {
            onBack()
        } else {
            navController.popBackStack()
        }
    }

    // The top bar pads itself by the status bar height and paints HeaderBackground behind that
    // area; the content slot uses only the top value of the Scaffold padding.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            Column(
                modifier =
                Modifier
                    .background(HeaderBackground)
                    .fillMaxWidth()
                    .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()),
            ) {
                // Both AnimatedContent branches tag the back icon with key "icon" and the title
                // with key "header". When isPageScrolled changes, those two elements therefore
                // move between the stacked layout and the row layout instead of fading out and in
                // as separate items.
                SharedTransitionLayout {
                    AnimatedContent(
                        targetState = isPageScrolled,
                        label = "pageScrolledTransition",
                    ) { pageScrolled: Boolean ->
                        when (pageScrolled) {
                            // Unscrolled: the icon sits on its own line, with the title below it.
                            false -> {
                                Column(
                                    modifier =
                                    Modifier
                                        .fillMaxWidth(),
                                ) {
                                    // No tint is applied, so the drawable keeps its own colours.
                                    // Clipping to a circle before the click modifier keeps the
                                    // ripple round.
                                    Icon(
                                        painter = painterResource(id = R.drawable.arrow_back),
                                        contentDescription = "back icon",
                                        modifier =
                                        Modifier
                                            .sharedElement(
                                                rememberSharedContentState(key = "icon"),
                                                animatedVisibilityScope = this@AnimatedContent,
                                            )
                                            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                                            .clip(CircleShape)
                                            .clickableRippleEffect {
                                                if (isHomeScreen) {
                                                    onBack()
                                                } else {
                                                    navController.popBackStack()
                                                }
                                            },
                                        tint = Color.Unspecified,
                                    )
                                    // Home shows the fixed promotions title. Any other page shows
                                    // products_title formatted with storeTitle, which stays empty
                                    // until a details page has started.
                                    if (isHomeScreen) {
                                        Text(
                                            text = stringResource(id = R.string.promotions_title),
                                            modifier =
                                            Modifier
                                                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                                                .sharedElement(
                                                    rememberSharedContentState(key = "header"),
                                                    animatedVisibilityScope = this@AnimatedContent,
                                                ),
                                            style =
                                            TextStyle(
                                                color = TextPrimary,
                                                fontSize = 24.sp,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = AppFontFamily,
                                                lineHeight = 30.sp,
                                            ),
                                        )
                                    } else {
                                        Text(
                                            text =
                                            stringResource(
                                                id = R.string.products_title,
                                                storeTitle,
                                            ),
                                            modifier =
                                            Modifier
                                                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                                                .sharedElement(
                                                    rememberSharedContentState(key = "header"),
                                                    animatedVisibilityScope = this@AnimatedContent,
                                                ),
                                            style =
                                            TextStyle(
                                                color = TextPrimary,
                                                fontSize = 24.sp,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = AppFontFamily,
                                                lineHeight = 30.sp,
                                            ),
                                        )
                                    }
                                }
                            }

                            // Scrolled: the icon and title share one vertically centred row, which
                            // makes the header shorter.
                            true -> {
                                Row(
                                    modifier =
                                    Modifier
                                        .fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.arrow_back),
                                        contentDescription = "back icon",
                                        modifier =
                                        Modifier
                                            .sharedElement(
                                                rememberSharedContentState(key = "icon"),
                                                animatedVisibilityScope = this@AnimatedContent,
                                            )
                                            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                                            .clip(CircleShape)
                                            .clickableRippleEffect {
                                                if (isHomeScreen) {
                                                    onBack()
                                                } else {
                                                    navController.popBackStack()
                                                }
                                            },
                                        tint = Color.Unspecified,
                                    )
                                    // In this branch the home title fills the remaining width and
                                    // has a 16 dp top padding, where the stacked branch uses 8 dp.
                                    if (isHomeScreen) {
                                        Text(
                                            text = stringResource(id = R.string.promotions_title),
                                            modifier =
                                            Modifier
                                                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                                                .fillMaxWidth()
                                                .sharedElement(
                                                    rememberSharedContentState(key = "header"),
                                                    animatedVisibilityScope = this@AnimatedContent,
                                                ),
                                            style =
                                            TextStyle(
                                                color = TextPrimary,
                                                fontSize = 24.sp,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = AppFontFamily,
                                                lineHeight = 30.sp,
                                            ),
                                        )
                                    } else {
                                        Text(
                                            text =
                                            stringResource(
                                                id = R.string.products_title,
                                                storeTitle,
                                            ),
                                            modifier =
                                            Modifier
                                                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                                                .sharedElement(
                                                    rememberSharedContentState(key = "header"),
                                                    animatedVisibilityScope = this@AnimatedContent,
                                                ),
                                            style =
                                            TextStyle(
                                                color = TextPrimary,
                                                fontSize = 24.sp,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = AppFontFamily,
                                                lineHeight = 30.sp,
                                            ),
                                        )
                                    }
                                    // Weighted children are measured after the unweighted ones, so
                                    // this spacer gets only the width the icon and title leave
                                    // over, and with fill set to false it need not take even that.
                                    Spacer(modifier = Modifier.weight(1f, fill = false))
                                }
                            }
                        }
                    }
                }

                // Tabs appear only on the overview page while connected. Every other case puts a
                // 16 dp strip of header colour in their place.
                if (isHomeScreen) {
                    if (connectionState.connectionState == "CONNECTED") {
                        // A null tab list is treated as empty here, which hides the tab row.
                        val tabs: List<CategoriesPromotionsTab> = uiState.tabs ?: emptyList()
                        // Sync selectedTabIndex with tabIndex from page-content
                        LaunchedEffect(key1 = uiState.selectedTabIndex) {
                            // This block leaves composition whenever a details page opens or the
                            // connection drops, so both effects here start again on return. On
                            // first composition, including after state restoration, this replaces
                            // the saved local index with the uiState value.
                            selectedTabIndex = uiState.selectedTabIndex
                        }
                        // Keyed only on the index, so this runs on first composition and on every
                        // index change, whether from a tab tap or from the sync above. A change in
                        // uiState.tabs alone does not rerun it. An index outside tabs loads nothing,
                        // and so does a tab with a null localizedUrlLink; both leave the tracked
                        // promo in place.
                        LaunchedEffect(key1 = selectedTabIndex) {
                            // Checking uiState.tabs rather than the local copy means a null list
                            // loads nothing. onClearTrackedPromo runs before onPageLoad. For
                            // example, with three tabs and selectedTabIndex 1, the tracked promo
                            // is cleared and then the second tab's localizedUrlLink is loaded with
                            // index 1.
                            if (uiState.tabs != null) {
                                val tabId: String? = tabs.getOrNull(selectedTabIndex)?.localizedUrlLink
                                tabId?.let {
                                    onClearTrackedPromo()
                                    onPageLoad(it, selectedTabIndex)
                                }
                            }
                        }

                        // Slides and fades the tab row in when the first tabs arrive, and out when
                        // the list becomes empty or null.
                        AnimatedVisibility(
                            visible = tabs.isNotEmpty(),
                            enter = slideInVertically() + fadeIn(),
                            exit = slideOutVertically() + fadeOut(),
                        ) {
                            // An edgePadding of 0 lets the first tab start at the header's left
                            // edge. The empty divider lambda removes the row's default bottom
                            // line, so only the indicator shows.
                            ScrollableTabRow(
                                selectedTabIndex = selectedTabIndex,
                                modifier = Modifier.fillMaxWidth(),
                                containerColor = HeaderBackground,
                                edgePadding = 0.dp,
                                indicator = { tabPositions: List<TabPosition> ->
                                    if (tabPositions.isNotEmpty()) {
                                        // The indicator is a 2 dp black line that
                                        // tabIndicatorOffset moves under the selected tab. It is
                                        // drawn only once tab positions exist, and it looks up the
                                        // position with the local selectedTabIndex.
                                        HorizontalDivider(
                                            modifier =
                                            with(TabRowDefaults) {
                                                Modifier
                                                    .fillMaxWidth()
                                                    .tabIndicatorOffset(tabPositions[selectedTabIndex])
                                            },
                                            thickness = 2.dp,
                                            color = Color.Black,
                                        )
                                    }
                                },
                                divider = {},
                            ) {
                                // Each tab reports selected as false, so the selection look comes
                                // only from the bold title and the indicator. A tap sets the
                                // index, which reruns the page-load effect, and raises trackPromo.
                                // A tab whose title is null still responds to taps but shows no
                                // text.
                                tabs.forEachIndexed { index, tab ->
                                    Tab(
                                        selected = false,
                                        onClick = {
                                            selectedTabIndex = index
                                            trackPromo = true
                                        },
                                        modifier = Modifier,
                                        text = {
                                            tab.title?.let { text: String ->
                                                Text(
                                                    text = text,
                                                    overflow = TextOverflow.Ellipsis,
                                                    maxLines = 1,
                                                    style =
                                                    TextStyle(
                                                        color = TextPrimary,
                                                        fontSize = 16.sp,
                                                        fontWeight =
                                                        if (index == selectedTabIndex) {
                                                            // Bold marks the selected tab: with selectedTabIndex
                                                            // 2, only the third title is bold.
                                                            FontWeight.Bold
                                                        } else {
                                                            FontWeight.Normal
                                                        },
                                                        fontFamily = AppFontFamily,
                                                        lineHeight = 20.sp,
                                                    ),
                                                )
                                            }
                                        },
                                    )
                                }
                            }
                        }
                    } else {
                        // Offline on the overview: the header keeps its bottom spacing without
                        // tabs.
                        Spacer(
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(16.dp)
                                .background(HeaderBackground),
                        )
                    }
                } else {
                    // On any page other than the overview, the same spacing strip is shown,
                    // because tabs belong only to the overview.
                    Spacer(
                        modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(16.dp)
                            .background(HeaderBackground),
                    )
                }
            }
        },
        content = { padding: PaddingValues ->
            when (connectionState.connectionState) {
                "CONNECTED" -> {
                    // The host starts at the overview route. The modifier passed in is the
                    // screen's own parameter, so whatever the caller set applies here as well as
                    // on the Scaffold, followed by a white background and the Scaffold's top
                    // padding.
                    AppNavHost(
                        navController,
                        StoreFinderNavigator.OVERVIEW.route,
                        modifier
                            .background(Color.White)
                            .padding(
                                top = padding.calculateTopPadding(),
                            ),
                    ) {
                        // The overview page receives the selected tab's link, the trackPromo flag
                        // together with a callback that clears it, and a scroll callback that
                        // drives the header layout. Tile navigation builds
                        // CATEGORY_DETAILS/link/title/uid from the three values, inserted as
                        // given.
                        composable(route = StoreFinderNavigator.OVERVIEW.route) {
                            // Keyed on Unit, so the event is posted each time this destination
                            // enters composition: on first display, and again after returning from
                            // a details page.
                            LaunchedEffect(Unit) {
                                EventBus.post(AppEvent.OverviewOpened())
                            }
                            // uiState.tabs?.getOrNull yields null when tabs itself is null, when
                            // selectedTabIndex is outside the list, or when the link is null.
                            TaxonomyOverviewScreen(
                                Modifier,
                                uiState,
                                uiState.tabs?.getOrNull(selectedTabIndex)?.localizedUrlLink,
                                trackPromo,
                                onTileClick,
                                { urlLink: String, title: String, uid: String ->
                                    navController.navigate("CATEGORY_DETAILS/$urlLink/$title/$uid")
                                },
                                onRequestCategoryScroll,
                                consumeScrollEvent,
                                { scrolled: Boolean -> isPageScrolled = scrolled },
                                { trackPromo = false },
                                onTrackPromo,
                            )
                        }

                        // Declares category, title and uid as string arguments. Each read below
                        // falls back to an empty string when its argument is absent.
                        composable(
                            route = StoreFinderNavigator.CATEGORY_DETAILS.route,
                            arguments =
                            listOf(
                                navArgument("category") { type = NavType.StringType },
                                navArgument("title") { type = NavType.StringType },
                                navArgument("uid") { type = NavType.StringType },
                            ),
                        ) { backstack: NavBackStackEntry ->
                            val viewModel: CategoryDetailViewModel = koinViewModel()
                            // The view model is obtained through Koin from the current view model
                            // store owner, which inside a nav destination is its back-stack entry,
                            // so each opened details page has its own instance.
                            val categoryState by viewModel.uiState.collectAsStateWithLifecycle()
                            // Runs each time this destination enters composition. It publishes the
                            // title to the shared header, then starts loading the category with
                            // the link and uid taken from the route.
                            LaunchedEffect(Unit) {
                                storeTitle = backstack.arguments?.getString("title") ?: ""
                                viewModel.loadCategory(
                                    backstack.arguments?.getString("category") ?: "",
                                    backstack.arguments?.getString("uid") ?: "",
                                )
                            }
                            // The title is passed straight from the arguments rather than through
                            // storeTitle, so it is already available on the page's first frame,
                            // before the effect above has run.
                            showCategoryDetail(
                                Modifier.fillMaxSize(),
                                backstack.arguments?.getString("title") ?: "",
                                categoryState,
                                onTileClick,
                                { scrolled: Boolean -> isPageScrolled = scrolled },
                                {
                                        // Forwards all six tracking values to onTrackPromo in the
                                        // same order, unchanged.
                                        promotionId: String?,
                                        promotionName: String?,
                                        index: Int,
                                        creativeSlotPrefix: String,
                                        creativeName: String?,
                                        trackingType: TrackingType,
                                    ->
                                    onTrackPromo(
                                        promotionId,
                                        promotionName,
                                        index,
                                        creativeSlotPrefix,
                                        creativeName,
                                        trackingType,
                                    )
                                },
                            )
                        }
                    }
                }

                "DISCONNECTED" -> {
                    // Offline, this view replaces the nav host, so neither nested page stays
                    // composed. A connection state other than the two named shows nothing in the
                    // content area.
                    NoConnectionComposable(
                        Modifier.fillMaxSize(),
                        onRetry = {},
                    )
                }

                else -> {}
            }
        },
    )
    // Called after the Scaffold on each composition of this screen. It gives the system status bar
    // the same colour as the header painted beneath it.
    StatusBarColor(HeaderBackground)
}
