/*
 * Stand-in for maps-compose-utils' clustering (com.google.maps.android:maps-compose-utils, not served):
 * rememberClusterManager, rememberClusterRenderer and Clustering over android-maps-utils' ClusterManager.
 * The renderer is android-maps-utils' DefaultClusterRenderer: the composable cluster and item contents
 * are not drawn into markers here.
 */
package com.google.maps.android.compose.clustering

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.ClusterRenderer
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.compose.GoogleMapComposable
import com.google.maps.android.compose.MapEffect
import com.google.maps.android.compose.MapsComposeExperimentalApi

@OptIn(MapsComposeExperimentalApi::class)
@Composable
@GoogleMapComposable
fun <T : ClusterItem> rememberClusterManager(): ClusterManager<T>? {
    val context = LocalContext.current
    var clusterManager by remember { mutableStateOf<ClusterManager<T>?>(null) }
    MapEffect(context) { map -> clusterManager = ClusterManager<T>(context, map) }
    return clusterManager
}

@OptIn(MapsComposeExperimentalApi::class)
@Composable
@GoogleMapComposable
fun <T : ClusterItem> rememberClusterRenderer(
    clusterContent: @Composable ((Cluster<T>) -> Unit)?,
    clusterItemContent: @Composable ((T) -> Unit)?,
    clusterManager: ClusterManager<T>?,
): ClusterRenderer<T>? {
    val context = LocalContext.current
    var renderer by remember(clusterManager) { mutableStateOf<ClusterRenderer<T>?>(null) }
    MapEffect(clusterManager) { map ->
        if (clusterManager != null) renderer = DefaultClusterRenderer(context, map, clusterManager)
    }
    return renderer
}

@OptIn(MapsComposeExperimentalApi::class)
@Composable
@GoogleMapComposable
fun <T : ClusterItem> Clustering(items: Collection<T>, clusterManager: ClusterManager<T>) {
    // This sets the map's camera-idle, marker-click and info-window-click listeners straight to
    // the ClusterManager, unlike maps-compose-utils, which reaches the ClusterManager through
    // maps-compose's own map listeners.
    MapEffect(items, clusterManager) { map ->
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
        map.setOnInfoWindowClickListener(clusterManager)
        clusterManager.clearItems()
        clusterManager.addItems(items)
        clusterManager.cluster()
    }
}
