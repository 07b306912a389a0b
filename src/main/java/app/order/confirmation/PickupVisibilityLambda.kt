/*
 * Shows storeOpenInfo for the stored destination's location, padded 16dp at the top and filling
 * the width. The parameter type matches the receiver of AnimatedVisibility content.
 */
package app.order.confirmation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import order.consignment.StoreFinderDestination

class PickupVisibilityLambda(private val store:StoreFinderDestination) {
	@Composable
	fun renderContent(scope:AnimatedVisibilityScope) {
		storeOpenInfo(Modifier.padding(top = 16.dp).fillMaxWidth(), store.location)
	}
}
