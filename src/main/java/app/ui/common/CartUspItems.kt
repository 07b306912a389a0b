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

/** The cart's unique selling points: one row each, its icon (none for a placeholder) and its text. */
@Composable
fun UspItems(modifier: Modifier = Modifier, uspItemsList: List<ProductFeatureType>) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        uspItemsList.forEach { usp ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (usp.icon != 0) {
                    Image(painterResource(usp.icon), contentDescription = null, modifier = Modifier.size(16.dp))
                }
                Text(stringResource(usp.text), modifier = Modifier.padding(start = 8.dp), fontSize = 14.sp)
            }
        }
    }
}
