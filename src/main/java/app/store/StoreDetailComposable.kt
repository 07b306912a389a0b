/*
 * Renders a store detail screen in one of two layouts, chosen by which argument is present. If a
 * stock UI model is given, the screen is a scrolling column with a map, pickup selection, store
 * info and services. If only a store is given, the screen is a scaffold with a back icon, map,
 * store item, info, services and a guide entry. Both layouts centre the map camera on the store's
 * geo point at zoom 18, put a custom marker at that target and turn drags into camera pans. On
 * entering composition it calls onShowStoreList and sends one analytics event with the store
 * stock's external id.
 */
package app.store

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.R
import analytics.AnalyticsTracker
import app.analytics.events.AnalyticsData
import app.extensions.customClickable
import app.medguide.MedGuideComposable
import app.stores.finder.Store
import app.stores.finder.StoreItemComposable
import app.ui.theme.AppFontFamily
import app.theme.BackgroundColor
import theme.TextColor
import checkout.ServiceCategory
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState

/**
 * storeStock takes precedence: when both storeStock and store are non-null, the stock layout is
 * drawn and store is only used for the camera position and the analytics id. When both are null,
 * only the two launched effects run and nothing is drawn.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreDetailComposable(
    modifier: Modifier = Modifier,
    storeStock: StoreStockUiModel? = null,
    store: Store? = null,
    items: List<ServiceCategory>,
    onSelectStore: () -> Unit,
    onShowStoreList: () -> Unit,
    onMedGuideClick: () -> Unit = {},
    onClose: (() -> Unit)? = null
) {
    // Keyed on Unit, so this runs once when the composable enters composition and does not run
    // again on recomposition, even if a different onShowStoreList is passed later.
    LaunchedEffect(Unit) {
        onShowStoreList()
    }

    // Also runs once per entry into composition. If store or its stock is null, the event is built
    // with a null id.
    LaunchedEffect(Unit) {
        AnalyticsTracker.trackMedGuideClick(
            AnalyticsData(store?.stock?.externalId)
        )
    }

    if (storeStock != null) {
        // The initializer only runs when the state is first created, so a later change to store
        // does not re-centre the camera. Here store may be null, in which case the camera starts
        // at (0.0, 0.0).
        val cameraPositionState = rememberCameraPositionState {
            moveCameraToStockLocation(store, this)
        }

        Column(
            modifier.verticalScroll(rememberScrollState())
        ) {
            GoogleMap(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(2.2f)
                    .pointerInput(Unit) {
                        // Each drag delta is forwarded to scrollCameraBy, which moves the camera
                        // at once, without animation.
                        detectDragGestures { change, dragAmount ->
                            scrollCameraBy(cameraPositionState, change, dragAmount)
                        }
                    },
                cameraPositionState = cameraPositionState
            ) {
                // rememberMarkerState keeps the position it was first created with, so the marker
                // stays on the store while the user pans the camera away.
                val markerState = rememberMarkerState(position = cameraPositionState.position.target)

                MarkerComposable(
                    state = markerState,
                ) {
                    CustomMarker()
                }
            }

            // The back callback is ignoreArgument, which does nothing, so back clicks from the
            // pickup component have no effect on this screen.
            PickupStoreComposable(
                modifier = Modifier.fillMaxWidth(),
                pickupStoreResponse = storeStock.getPickupStoreResponse(),
                onStoreSelect = onSelectStore,
                onBackClick = ::ignoreArgument
            )

            StoreInfoComposable(
                Modifier,
                selectedStoreStockUi = storeStock,
                presentation = true
            )

            StoreServicesComposable(
                Modifier.padding(horizontal = 16.dp),
                items
            )

            Spacer(Modifier.height(52.dp))
        }
    } else if (store != null) {
        val context = LocalContext.current
        // The remembered state holds a lambda, not a Boolean. The permission is checked again each
        // time hasPermission() is called during composition, so a permission granted later shows
        // up on the next recomposition.
        val hasPermission by remember {
            mutableStateOf({ context.hasFineLocationPermission() })
        }

        // store is non-null in this branch, but a missing geo point still puts the camera at (0.0,
        // 0.0).
        val cameraPositionState = rememberCameraPositionState {
            moveCameraToStore(store, this)
        }

        Scaffold(
            containerColor = BackgroundColor,
            topBar = {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        Icon(
                            painter = painterResource(R.drawable.ic_back),
                            contentDescription = "back icon",
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .customClickable { onClose?.invoke() },
                            tint = Color.Unspecified
                        )
                    }
                )
            }
        ) { innerPadding ->
            Column(
                modifier
                    .padding(
                        innerPadding
                    )
                    .verticalScroll(rememberScrollState())
            ) {
                GoogleMap(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(2f)
                        .pointerInput(Unit) {
                            detectDragGestures { change, dragAmount ->
                                scrollCameraBy(cameraPositionState, change, dragAmount)
                            }
                        },
                    cameraPositionState = cameraPositionState
                ) {
                    // The marker is fixed at the store's starting camera target, the same as in
                    // the stock layout.
                    val markerState = rememberMarkerState(position = cameraPositionState.position.target)

                    MarkerComposable(
                        state = markerState,
                    ) {
                        CustomMarker()
                    }
                }

                // hasPermission() is evaluated here on each recomposition of this column.
                StoreItemComposable(
                    modifier = Modifier.fillMaxWidth(),
                    storeFinderItem = store,
                    hasLocationPermission = hasPermission(),
                    presentation = true,
                )

                StoreInfoComposable(
                    Modifier,
                    storeFinderItem = store,
                    presentation = true
                )

                StoreServicesComposable(
                    Modifier.padding(horizontal = 16.dp),
                    items
                )

                Spacer(Modifier.height(52.dp))
                // The guide entry appears only in the store-only layout. The stock layout has no
                // equivalent.
                MedGuideComposable(onClickMedGuide = onMedGuideClick)
            }
        }

    }
}

/**
 * Falls back to 0.0 for each coordinate if geoPoint is null. For example, a stock with no geo
 * point gives LatLng(0.0, 0.0) at zoom 18.
 */
private fun moveCameraToStore(store: Store, cameraPositionState: CameraPositionState) {
    val lattitude = store.stock.geoPoint?.latitude ?: 0.0
    val longitude = store.stock.geoPoint?.longitude ?: 0.0
    cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(lattitude, longitude), 18f)
}

/**
 * Returns true only when fine location is granted. A grant of coarse location alone returns false.
 */
private fun Context.hasFineLocationPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Its parameter type matches onBackClick, so it can be passed as a function reference. It discards
 * its argument.
 */
private fun ignoreArgument(it: PickupStoreResponse2) {}

// Dragging on the map pans the camera by the opposite of the drag amount.
private fun scrollCameraBy(
    cameraPositionState: CameraPositionState,
    change: PointerInputChange,
    pan: Offset,
) {
    // The delta is negated so the map content follows the finger. For example, a drag of (30, -10)
    // px becomes scrollBy(-30, 10).
    cameraPositionState.move(
        CameraUpdateFactory.scrollBy(-pan.x, -pan.y)
    )
}

/**
 * Same as moveCameraToStore, but it accepts a null store. A null store, stock or geoPoint gives
 * LatLng(0.0, 0.0) at zoom 18.
 */
private fun moveCameraToStockLocation(store: Store?, cameraPositionState: CameraPositionState) {
    val lattitude = store?.stock?.geoPoint?.latitude ?: 0.0
    val longitude = store?.stock?.geoPoint?.longitude ?: 0.0
    cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(lattitude, longitude), 18f)
}

@Composable
private fun CustomMarker() {
    // Color.Unspecified keeps the drawable's own colours instead of tinting it with the content
    // colour.
    Icon(
        painter = painterResource(R.drawable.ic_map_store_marker),
        contentDescription = "acme store marker",
        tint = Color.Unspecified
    )
}

/**
 * Shows a bold title followed by one row per service category. With an empty list, only the title
 * is shown.
 */
@Composable
fun StoreServicesComposable(
    modifier: Modifier = Modifier,
    services: List<ServiceCategory>
) {
    Column(
        modifier = modifier
    ) {
        Text(
            stringResource(R.string.storeServiceTitle),
            style = TextStyle(
                color = TextColor,
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
                lineHeight = 24.sp
            )
        )
        services.forEach {
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The category's text resource is used both as the icon's content description and
                // as the visible label. Color.Unspecified keeps the icon's own colours.
                Icon(
                    painter = painterResource(it.icon),
                    contentDescription = stringResource(it.text),
                    tint = Color.Unspecified
                )
                Text(
                    stringResource(it.text),
                    style = TextStyle(
                        color = TextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp
                    )
                )
            }
        }
    }
}
