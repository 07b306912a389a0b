/*
 * Builds a Compose store finder that shows stores as search results, a clustered map or a plain
 * list. StoreFinderHostScreen feeds the view model's uiState into a two-route navigation graph,
 * and storeFinderScreen renders the search bar, the chosen content and the loading overlays. User
 * actions travel back through callbacks to the view model, and a non-null uiState.selectedStore
 * then drives navigation to the details route. Location permission passes through a flag, then a
 * launcher, then onPermissionsResult and finally onRetrieveUserPosition. On the map,
 * selectedStore, selectedMarkerPosition, zoom and userLocation are shared by several keyed effects
 * that move the camera and show the bottom card.
 */
package app.stores.finder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MapsComposeExperimentalApi
import com.google.maps.android.compose.clustering.Clustering
import com.google.maps.android.compose.clustering.rememberClusterManager
import com.google.maps.android.compose.clustering.rememberClusterRenderer
import com.google.maps.android.compose.rememberCameraPositionState
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import components.AppNavHost
import components.ContentOrFallback
import components.LoadingIndicator
import events.StoreFinderViewed
import events.StoreMarkerClicked
import events.StoreSelected
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import app.store.StoreSearchComposable
import app.ui.theme.AppFontFamily
import theme.TextPrimary
import analytics.AnalyticsTracker as Analytics
import app.ui.utils.clickableRippleEffect
import app.ui.utils.keyboardAsState

@Composable
fun mapStoreBottomItem(
    modifier: Modifier = Modifier,
    store: Store?,
    latLng: LatLng?,
    onClick: () -> Unit,
) {
    // Nothing is drawn when no store is given, for example when the selected stock's externalId
    // matches no entry in the current store list.
    if (store == null) return

    val context = LocalContext.current
    // The state holds a function rather than a Boolean, so each call to hasLocationPermission()
    // checks the permission again instead of reusing a value captured when the state was first
    // remembered.
    val hasLocationPermission by remember {
        mutableStateOf({ isFineLocationGranted(context) })
    }

    val padding = 16.dp

    // The ripple click reports the selection to analytics before calling onClick, so every tap on
    // the card is tracked even if onClick does nothing.
    Box(modifier = modifier
        .clip(RoundedCornerShape(padding))
        .clickableRippleEffect(onClick = {
            Analytics.track(StoreSelected(store.stock.externalId))
            onClick()
        })
        .background(Color.White, RoundedCornerShape(padding))
        .fillMaxWidth()) {
        // The permission lambda is invoked here, so the item receives the permission state current
        // at this composition.
        StoreFinderItem(Modifier.padding(vertical = padding), store, latLng, true, hasLocationPermission())
    }
}

private fun onClusterClick(
    onMapClick: (LatLng) -> Unit,
    cluster: Cluster<StoreClusterItem>,
): Boolean {
    // Map clicks on a cluster pass the cluster's position on, and the screen then animates the
    // camera to that point.
    onMapClick(cluster.position)
    // The click is returned as not consumed.
    return false
}

private fun onMarkerClick(
    onStoreClick: (StoreStock) -> Unit,
    store: StoreClusterItem,
): Boolean {
    // The marker click is tracked with the stock's externalId before the selection callback runs,
    // so each tapped marker is recorded once per click.
    Analytics.track(StoreMarkerClicked(store.stock.externalId))
    onStoreClick(store.stock)
    return false
}

/**
 * Only ACCESS_FINE_LOCATION is checked, so a user who granted just coarse location counts as
 * having no permission.
 */
private fun isFineLocationGranted(context: Context): Boolean =
    ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

/**
 * Handles the result of the multi-permission request and re-arms the request flag so a later tap
 * can ask again.
 */
private fun onPermissionsResult(
    onGranted: () -> Unit,
    onLocationRequested: MutableState<Boolean>,
    grants: Map<String, Boolean>
) {
    // An interrupted request delivers no results at all.
    if (grants.isNotEmpty() && grants.values.all { it }) onGranted()
    // The flag is reset on every result, granted or not, so storeFinderScreen's LaunchedEffect
    // sees a false-to-true change the next time a request is made. For example, if fine location
    // is denied and coarse is granted, onGranted is skipped but the flag still goes back to false.
    onLocationRequested.value = false
}

@Composable
fun noStoreMessage(modifier: Modifier = Modifier) {
    // Centres an icon, a bold title and a subtitle on the full available space, and the caller's
    // modifier supplies the placement or constraints.
    Column(
        modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_no_stores),
            contentDescription = "no stores icon",
            tint = Color.Unspecified
        )
        Text(
            stringResource(R.string.no_stores_title),
            modifier = Modifier.padding(top = 24.dp),
            style = TextStyle(
                color = TextPrimary,
                fontSize = 21.sp,
                fontWeight = FontWeight(700),
                fontFamily = AppFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
        )
        Text(
            stringResource(R.string.no_stores_subtitle),
            modifier = Modifier.padding(top = 0.5.dp),
            style = TextStyle(
                color = TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = AppFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreFinderHostScreen(
    modifier: Modifier = Modifier,
    userPosition: LatLng? = null,
    medGuideVisible: Boolean = false,
    onBack: () -> Unit,
    onMedGuideClick: () -> Unit,
) {
    // ContentOrFallback is given two content lambdas: the navigation graph for the store screens,
    // and a scaffold with a back button that shows the no-stores message.
    ContentOrFallback(
        {
            val graph = rememberNavController()
            // The view model is resolved through Koin, and its uiState is collected only while the
            // lifecycle is active.
            val viewModel = koinInject<StoreFinderViewModel>()
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            // Keyed on Unit, so the view event is tracked once each time this content enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) {
                Analytics.track(StoreFinderViewed())
            }
            // The route strings must match the composable destinations below and the navigate call
            // further down, otherwise navigation to details fails at runtime.
            AppNavHost(graph, "STORES_LIST", modifier) {
                composable("STORES_LIST") {
                    storeFinderScreen(
                        uiState = uiState,
                        onStoreDetails = { store, hasLocationPermission ->
                            viewModel.onStoreDetails(store, hasLocationPermission)
                        },
                        onBack = onBack,
                        medGuideVisible = medGuideVisible,
                        onSearch = { query -> viewModel.search(query) },
                        onClearSearch = { viewModel.clearSearch() },
                        onRetrieveUserPosition = { viewModel.retrieveUserPosition(userPosition) })
                }
                composable("STORE_DETAILS") {
                    // The details screen reads the store from uiState, so it always shows whatever
                    // the view model currently has selected.
                    StoreDetailsScreen(
                        store = uiState.selectedStore,
                        onBack = { graph.popBackStack() },
                        onMedGuideClick = onMedGuideClick
                    )
                }
            }
            // Keyed on the selected store, so navigation happens once per change to a new non-null
            // store. Selecting the same store again does not re-key the effect and does not
            // navigate a second time.
            LaunchedEffect(uiState.selectedStore) {
                if (uiState.selectedStore != null) {
                    graph.navigate("STORE_DETAILS")
                }
            }
        },
        {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = {},
                        navigationIcon = {
                            IconButton(onClick = onBack) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                            }
                        }
                    )
                }
            ) { innerPadding ->
                noStoreMessage(Modifier.padding(innerPadding))
            }
        }
    )
}

@Composable
fun storeFinderScreen(
    modifier: Modifier = Modifier,
    uiState: StoreListState,
    onStoreDetails: (StoreStock, Boolean) -> Unit,
    onBack: () -> Unit,
    medGuideVisible: Boolean = false,
    onSearch: (String) -> Unit,
    onClearSearch: () -> Unit,
    onRetrieveUserPosition: () -> Unit,
) {
    val isKeyboardVisible by keyboardAsState()
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    // A null store list is treated as empty, so the map and list branches never need null checks.
    val stores = uiState.stores ?: emptyList()
    val cameraPositionState = rememberCameraPositionState()
    val context = LocalContext.current
    val hasLocationPermission by remember {
        mutableStateOf({ isFineLocationGranted(context) })
    }
    // Holds the stock picked on the map. Being saveable, it survives configuration changes, and it
    // controls both the bottom card and the enlarged marker.
    var selectedStore by rememberSaveable { mutableStateOf<StoreStock?>(null) }
    // Seeded from the view model's query on first composition only. Later changes arrive through
    // the uiState.query effect below.
    var query by rememberSaveable { mutableStateOf(uiState.query ?: "") }
    // Plain remember, so after a configuration change it is rebuilt from the restored query with
    // the cursor at the end. For example, query "abc" gives TextRange(3).
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(query, TextRange(query.length)))
    }
    var userLocation by rememberSaveable { mutableStateOf<LatLng?>(null) }
    // Starts at zoom 8. It is later updated to the camera's zoom whenever the camera stops, so
    // recentering keeps the zoom level the user chose.
    var zoom by rememberSaveable { mutableFloatStateOf(8f) }

    // When the keyboard hides, focus is dropped from the search field. When it shows, the map
    // selection is cleared, which slides the bottom card away.
    LaunchedEffect(isKeyboardVisible) {
        if (!isKeyboardVisible) {
            focusManager.clearFocus()
        } else {
            selectedStore = null
        }
    }
    // Mirrors an externally set query into both the plain string and the text field, with the
    // cursor at the end. A null query leaves local edits untouched.
    LaunchedEffect(uiState.query) {
        uiState.query?.let { newQuery ->
            query = newQuery
            textFieldValue = TextFieldValue(query, TextRange(query.length))
        }
    }

    // Both fine and coarse are requested together, and onPermissionsResult only proceeds when
    // every entry in the result map is granted.
    val locationPermissions = remember {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
    // A request flag rather than a direct launch. The effect below launches the dialog when the
    // flag turns true, and onPermissionsResult resets it.
    val permissionRequested = remember { mutableStateOf(false) }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        onPermissionsResult(onRetrieveUserPosition, permissionRequested, permissions)
    }
    LaunchedEffect(permissionRequested.value) {
        if (permissionRequested.value) {
            permissionLauncher.launch(locationPermissions)
        }
    }

    // Defaults to list mode when the med-guide flag is set. Being saveable, the header toggle
    // survives configuration changes.
    var showMap by rememberSaveable { mutableStateOf(!medGuideVisible) }
    // Records the search bar's measured height in pixels each time its size changes.
    var searchBarHeight by rememberSaveable { mutableStateOf<Int?>(null) }
    val density = LocalDensity.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        ConstraintLayout(
            modifier = modifier
                .statusBarsPadding()
                .fillMaxSize()
        ) {
            // The search bar is pinned to the top of the layout, and whichever content is shown is
            // constrained to start below it.
            val (searchBarRef, contentRef) = createRefs()

            Column(
                modifier = Modifier.constrainAs(searchBarRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
            ) {
                var isSearchFocused by rememberSaveable { mutableStateOf(false) }
                var isSearchActive by rememberSaveable { mutableStateOf(false) }

                // The header is shown only while the query is empty, so typing the first character
                // fades it out.
                AnimatedVisibility(
                    visible = query.isEmpty(),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    StoreFinderHeader(
                        onBack = onBack,
                        medGuideVisible = medGuideVisible,
                        showMap = showMap,
                        onToggleView = { showMap = !showMap }
                    )
                }

                // The five trailing callbacks are, in order: a text change, a reset, a location
                // request, a reset inside a coroutine that also clears focus, and a search
                // submission.
                StoreSearchComposable(
                    Modifier
                        .animateContentSize()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .fillMaxWidth()
                        .onSizeChanged { searchBarHeight = it.height },
                    textFieldValue,
                    stringResource(R.string.search_store_hint),
                    isSearchFocused,
                    isSearchActive,
                    focusManager,
                    { value: TextFieldValue ->
                        textFieldValue = value
                        // Each keystroke updates both the field and the query. Emptying the text
                        // also ends the active search and tells the view model to clear its
                        // results.
                        query = value.text
                        isSearchFocused = true
                        if (value.text.isEmpty()) {
                            isSearchActive = false
                            focusManager.clearFocus()
                            onClearSearch()
                        }
                    },
                    {
                        // Resets the text, focus and active flags together and clears the search,
                        // but does not clear focus through the focus manager.
                        query = ""
                        textFieldValue = TextFieldValue("")
                        isSearchFocused = false
                        isSearchActive = false
                        onClearSearch()
                    },
                    {
                        // The permission check is made at click time. If location is granted, the
                        // position is fetched directly. Otherwise setting the flag triggers the
                        // permission dialog, and onRetrieveUserPosition runs only after every
                        // requested permission is granted.
                        isSearchFocused = false
                        isSearchActive = false
                        if (hasLocationPermission()) {
                            onRetrieveUserPosition()
                        } else {
                            permissionRequested.value = true
                        }
                    },
                    {
                        // The same reset as the second callback, run in the screen's coroutine
                        // scope, and it also clears focus.
                        coroutineScope.launch {
                            query = ""
                            textFieldValue = TextFieldValue("")
                            isSearchActive = false
                            focusManager.clearFocus()
                            onClearSearch()
                        }
                    },
                    { text: String ->
                        isSearchActive = true
                        isSearchFocused = false
                        onSearch(text)
                    }
                )

                // Adds a gap under the search bar only in map mode.
                if (showMap) {
                    Spacer(Modifier.height(16.dp))
                }
            }

            // A non-empty query takes priority over the map, med-guide and list modes. Whenever
            // text is present, only search results or the no-stores message are shown.
            if (query.isNotEmpty()) {
                // A null result list and an empty one both lead to the no-stores message.
                if (!uiState.searchResults.isNullOrEmpty()) {
                    LazyColumn(
                        modifier = Modifier.constrainAs(contentRef) {
                            top.linkTo(searchBarRef.bottom)
                            bottom.linkTo(parent.bottom)
                            height = Dimension.fillToConstraints
                        }
                    ) {
                        items(uiState.searchResults.orEmpty()) { store ->
                            StoreFinderItem(
                                Modifier.clickable { onStoreDetails(store.stock, hasLocationPermission()) },
                                store,
                                uiState.userPosition,
                                false,
                                hasLocationPermission()
                            )
                        }
                    }
                } else {
                    noStoreMessage(
                        Modifier.constrainAs(contentRef) {
                            top.linkTo(searchBarRef.bottom)
                            bottom.linkTo(parent.bottom)
                            height = Dimension.fillToConstraints
                        }
                    )
                }
            } else if (showMap) {
                // Remembered inside the map branch, so switching to list or search mode discards
                // it, and returning to the map starts with no marker position.
                var selectedMarkerPosition by remember { mutableStateOf<LatLng?>(null) }

                // Recenters on the last saved location at the current zoom, including when the map
                // branch re-enters composition with a location already restored.
                LaunchedEffect(userLocation) {
                    userLocation?.let { location ->
                        cameraPositionState.animate(CameraUpdateFactory.newLatLngZoom(location, zoom))
                    }
                }
                // Each new position from the view model is saved and animated to. Saving it also
                // re-keys the effect above, which then animates to the same point.
                LaunchedEffect(uiState.userPosition) {
                    uiState.userPosition?.let { position ->
                        userLocation = position
                        cameraPositionState.animate(CameraUpdateFactory.newLatLngZoom(position, zoom))
                    }
                }
                // Clearing the selection, for example when the keyboard opens, also drops the
                // cluster position so the camera effect below has no target.
                LaunchedEffect(selectedStore) {
                    if (selectedStore == null) {
                        selectedMarkerPosition = null
                    }
                }
                // newLatLng pans without changing zoom. The animation runs in the screen's scope,
                // so it keeps going even if this effect is cancelled when its key changes.
                LaunchedEffect(selectedMarkerPosition) {
                    selectedMarkerPosition?.let { position ->
                        coroutineScope.launch {
                            cameraPositionState.animate(CameraUpdateFactory.newLatLng(position))
                        }
                    }
                }
                // Stores the zoom once the camera stops. For example, if the user pinches to 12,
                // the next recenter uses 12 instead of 8.
                LaunchedEffect(cameraPositionState.isMoving) {
                    if (!cameraPositionState.isMoving) {
                        zoom = cameraPositionState.position.zoom
                    }
                }

                Box(
                    modifier = Modifier
                        .navigationBarsPadding()
                        .fillMaxSize()
                        .constrainAs(contentRef) {
                            top.linkTo(searchBarRef.bottom)
                            bottom.linkTo(parent.bottom)
                            height = Dimension.fillToConstraints
                        }
                ) {
                    GoogleMap(
                        modifier = Modifier.fillMaxSize(),
                        cameraPositionState = cameraPositionState,
                        uiSettings = MapUiSettings(
                            mapToolbarEnabled = false,
                            zoomControlsEnabled = false
                        )
                    ) {
                        // Store items are rebuilt from the list on each recomposition. Marker taps
                        // set selectedStore, and cluster taps set the camera target.
                        defaultClustering(
                            stores = stores.map { StoreClusterItem(it.stock) },
                            onStoreClick = { selectedStore = it },
                            onMapClick = { selectedMarkerPosition = it },
                            selectedStore = selectedStore
                        )
                    }

                    // The card slides up from below its own full height over 300 ms and slides
                    // back down over 600 ms.
                    AnimatedVisibility(
                        visible = selectedStore != null,
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        enter = slideInVertically(tween(300)) { fullHeight -> fullHeight },
                        exit = slideOutVertically(tween(600)) { fullHeight -> fullHeight }
                    ) {
                        mapStoreBottomItem(
                            store = stores.firstOrNull { it.stock.externalId == selectedStore?.externalId },
                            latLng = uiState.userPosition,
                            onClick = { selectedStore?.let { onStoreDetails(it, hasLocationPermission()) } }
                        )
                    }
                }
            } else if (medGuideVisible) {
                // This branch applies no constraints, so unlike the other content it is not placed
                // below the search bar by the ConstraintLayout.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    noStoreMessage(Modifier.fillMaxSize())
                }
            } else {
                // Plain list mode: each tap opens details and passes the permission state at the
                // time of the tap.
                LazyColumn(
                    modifier = Modifier.constrainAs(contentRef) {
                        top.linkTo(searchBarRef.bottom)
                        bottom.linkTo(parent.bottom)
                        height = Dimension.fillToConstraints
                    }
                ) {
                    items(stores) { store ->
                        StoreFinderItem(
                            Modifier.clickable { onStoreDetails(store.stock, hasLocationPermission()) },
                            store,
                            uiState.userPosition,
                            false,
                            hasLocationPermission()
                        )
                    }
                }
            }
        }

        // The two overlays are independent, so when loading and position retrieval happen
        // together, two half-transparent layers stack on top of each other.
        if (uiState.isLoading) {
            LoadingIndicator(
                Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = 0.5f)),
                size = 40.dp
            )
        }
        if (uiState.isRetrievingPosition) {
            LoadingIndicator(
                Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = 0.5f)),
                size = 40.dp
            )
        }
    }
}

@OptIn(MapsComposeExperimentalApi::class)
@Composable
private fun defaultClustering(
    stores: List<StoreClusterItem>,
    onStoreClick: (StoreStock) -> Unit,
    onMapClick: (LatLng) -> Unit,
    selectedStore: StoreStock? = null,
) {
    // Screen dimensions in dp are converted to whole numbers for the view-based algorithm. For
    // example, a 411.0 by 891.0 dp screen passes 411 and 891.
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp

    val clusterManager = rememberClusterManager<StoreClusterItem>()
    // The cluster manager may be null until the map is ready, and then this call is skipped. Once
    // the manager exists, a new algorithm instance is set on every recomposition.
    clusterManager?.setAlgorithm(
        NonHierarchicalViewBasedAlgorithm<StoreClusterItem>(
            screenWidth.value.toInt(),
            screenHeight.value.toInt()
        )
    )
    // Clusters render their item count as text. A single store renders a marker image that is 54
    // dp when selected and 36 dp otherwise.
    val renderer = rememberClusterRenderer(
        clusterContent = { cluster ->
            Text(cluster.size.toString())
        },
        clusterItemContent = { item ->
            Image(
                painter = painterResource(R.drawable.ic_store_marker),
                contentDescription = "marker",
                modifier = Modifier.size(
                    if (item.stock.externalId == selectedStore?.externalId && selectedStore != null) 54.dp else 36.dp
                )
            )
        },
        clusterManager = clusterManager
    )
    // Listeners are reassigned after every successful composition, so they always call the latest
    // onStoreClick and onMapClick lambdas.
    SideEffect {
        clusterManager ?: return@SideEffect
        clusterManager.setOnClusterClickListener { cluster -> onClusterClick(onMapClick, cluster) }
        clusterManager.setOnClusterItemClickListener { store -> onMarkerClick(onStoreClick, store) }
        // Clicks on info windows are given an empty listener.
        clusterManager.setOnClusterItemInfoWindowClickListener { }
    }
    SideEffect {
        // The renderer is assigned only when it differs from the current one. A null renderer is
        // skipped and the existing one is kept.
        if (clusterManager?.renderer != renderer) {
            clusterManager?.renderer = renderer ?: return@SideEffect
        }
    }
    // Items are handed to clustering only once a manager exists, so no markers appear before the
    // map has provided one.
    if (clusterManager != null) {
        Clustering(items = stores, clusterManager = clusterManager)
    }
}
