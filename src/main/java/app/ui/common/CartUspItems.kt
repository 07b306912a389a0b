package app.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.product.feature.ProductFeatureType

/**
 * The cart's (and the product page's) unique selling points: one row each, its icon (none for a placeholder) and its
 * text. Each placeholder in turn shows the next of [dynamicItems] (a text and its icon), where there is one.
 */
@Composable
fun UspItems(modifier: Modifier = Modifier, uspItemsList: List<ProductFeatureType>, dynamicItems: List<Pair<String, Int>> = emptyList()) {
    val dynamic = dynamicItems.iterator()
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        uspItemsList.forEach { usp ->
            val (text, icon) = dynamic.takeIf { usp == ProductFeatureType.USP_PLACEHOLDER && it.hasNext() }?.next()
                ?: (stringResource(usp.text) to usp.icon)
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (icon != 0) {
                    Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(16.dp))
                }
                Text(text, modifier = Modifier.padding(start = 8.dp), fontSize = 14.sp)
            }
        }
    }
}
