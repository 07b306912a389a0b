/*
 * Horizontal spacer lambdas for lazy rows, giving either a 16dp or an 8dp gap between items.
 */
package app.order.confirmation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object OrderItemsComposables {
	val wideSpacer:@Composable (LazyItemScope.()->Unit) = {
		Spacer(Modifier.width(16.dp))
	}
	
	val narrowSpacer:@Composable (LazyItemScope.()->Unit) = {
		Spacer(Modifier.width(8.dp))
	}
}
