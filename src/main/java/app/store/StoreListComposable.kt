/*
 * Renders a store-search screen: a title, a search box with a location action, an optional filter
 * chip and a scrollable list of pickup stores, with a dimmed loading overlay over them. All
 * results go out through the callback parameters, and the composable keeps only UI state such as
 * the field text, whether the search is active, the chip toggle and a pending location-permission
 * request. The location action either asks the caller for the user position at once or requests
 * permissions first. Analytics events and the back-icon callback fire when the screen enters
 * composition.
 */
package app.store

import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.material3.Text
import androidx.core.content.ContextCompat
import analytics.AnalyticsTracker
import app.events.StoreListViewed
import app.page.ContentGroup
import app.page.Page
import app.ui.common.Loading
import app.ui.utils.keyboardAsState
import theme.AppColors
import theme.FontFamilies
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StoreListComposable(
    modifier: Modifier = Modifier,
    stores: List<PickupStoreResponse2>,
    hideList: Boolean = false,
    defaultAddress: String,
    searchQuery: String? = null,
    selectedFilter: FilterType?,
    isLoading: Boolean = false,
    onSearch: (query: String) -> Unit,
    onClear: () -> Unit,
    onStoreSelect: (store: PickupStoreResponse2, index: Int) -> Unit,
    onRetrieveUserPosition: () -> Unit,
    onStoreDetail: (store: PickupStoreResponse2) -> Unit,
    onHideBackIcon: () -> Unit,
    onFilterSelect: (FilterType?) -> Unit
) {
    val focusManager = LocalFocusManager.current

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        onHideBackIcon()
    }

    LaunchedEffect(Unit) {
        AnalyticsTracker.track(
            page = Page.StoreFinderScreen(
                contentGroup = ContentGroup.CHECKOUT
            )
        )
    }

    // Plain remember reads searchQuery and defaultAddress only on first composition, so a later
    // change to defaultAddress does not reach the field. Later searchQuery changes arrive through
    // the effect below.
    var searchText by remember {
        mutableStateOf(searchQuery ?: defaultAddress)
    }
    var fieldValue by remember {
        // The selection is a collapsed cursor at the end of the text, so "Main St" (7 characters)
        // puts the cursor at 7.
        mutableStateOf(TextFieldValue(searchText, TextRange(searchText.length)))
    }

    LaunchedEffect(searchQuery) {
        // A null query leaves whatever the user has typed in place instead of resetting it.
        if (searchQuery != null) {
            searchText = searchQuery
            fieldValue = TextFieldValue(searchText, TextRange(searchText.length))
        }
    }

    val isKeyboardOpen by keyboardAsState()
    // Hiding the keyboard by hand would otherwise leave the field focused. Clearing focus here
    // keeps focus in step with the keyboard.
    LaunchedEffect(isKeyboardOpen) {
        if (!isKeyboardOpen) {
            focusManager.clearFocus()
        }
    }

    val context = LocalContext.current
    // Acts as a one-shot trigger for the permission request: setting it true starts the effect
    // below, and the launcher callback sets it back to false.
    var selectedItem by remember { mutableStateOf(false) }
    // Saveable, so whether the search is active survives activity recreation, while the field text
    // held with plain remember does not.
    var expanded by rememberSaveable { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        // A cancelled request delivers no results
        val granted = permissions.isNotEmpty() &&
            permissions.values.reduce { acc, value -> acc && value }
        // Every requested permission must be granted before the caller is asked for the user
        // position.
        if (granted) {
            onRetrieveUserPosition()
        }

        // Without this reset, selectedItem would stay true and a second tap on the location action
        // could not change the key, so no new request would start.
        selectedItem = false
    }

    LaunchedEffect(selectedItem) {
        if (selectedItem) {
            val permissions = arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )

            // Both fine and coarse location are requested together, and the callback above
            // receives one result per permission.
            launcher.launch(permissions)
        }
    }

    LaunchedEffect(Unit) {
        // The store list is captured only at first composition, so stores that arrive later are
        // not reported by this event.
        AnalyticsTracker.track(StoreListViewed(stores = stores))
    }

    Box(modifier = modifier.background(Color.White)) {
        Column {
            Text(
                text = stringResource(2131952057),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = TextStyle(
                    color = AppColors.titleText,
                    fontSize = 24.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.heading,
                    lineHeight = 30.sp
                )
            )

            // Editing sets the search as active, and the search-box change callback sets it back
            // to inactive. Submitting passes the text to onSearch without changing local state.
            SearchContent(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .fillMaxWidth(),
                fieldValue = fieldValue,
                hint = "",
                isSearchActive = expanded,
                focusManager = focusManager,
                onSearchValueChanged = {
                    expanded = true
                    searchText = it.text
                    fieldValue = it
                },
                onClearSearch = {
                    searchText = ""
                    fieldValue = TextFieldValue(searchText, TextRange(defaultAddress.length))
                    onClear()
                },
                onCheckLocation = {
                    val granted = ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

                    if (granted) {
                        // Only the fine-location permission is checked here, so when it is missing
                        // the request below asks for both permissions.
                        onRetrieveUserPosition()
                    } else {
                        // Rather than launching here, this changes state and lets the
                        // LaunchedEffect keyed on selectedItem start the request.
                        selectedItem = true
                    }
                },
                onSearchSubmit = {
                    onSearch(it)
                },
                onSearchBoxChanged = {
                    expanded = false
                    coroutineScope.launch {
                        // Focus is cleared 300 ms after the box collapses instead of at once.
                        delay(300)
                        focusManager.clearFocus()
                    }
                },
            )

            // Starts false on each fresh composition of the screen, so the chip begins unselected.
            var filterSelected by remember { mutableStateOf(false) }
            if (selectedFilter != null) {
                StoreFilterChip(
                    Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    selectedFilter,
                    filterSelected
                ) {
                    // Toggles the chip. The first tap sets true and sends selectedFilter, and a
                    // second tap sets false and sends null, which clears the filter.
                    filterSelected = !filterSelected
                    onFilterSelect(if (!filterSelected) null else selectedFilter)
                }
            }

            // Disable the overscroll effect on the store list
            CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                // With hideList true the list stays in the layout but has no items.
                LazyColumn(modifier = Modifier.padding(top = 16.dp)) {
                    if (!hideList) {
                        // The index passed on selection is the store's position in the stores
                        // list.
                        itemsIndexed(stores) { index, store ->
                            StoreItem(
                                modifier = Modifier,
                                store = store,
                                onSelect = { onStoreSelect(store, index) },
                                onDetail = { onStoreDetail(it) },
                            )
                        }
                    }
                }
            }
        }

        // Declared after the Column inside the Box, so the half-transparent overlay is drawn on
        // top of the whole screen.
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppColors.overlay.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                Loading()
            }
        }
    }
}
