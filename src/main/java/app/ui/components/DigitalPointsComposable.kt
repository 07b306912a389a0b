package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.R
import theme.AppColors
import theme.FontFamilies

/** A points value ("+25"), optionally after the points icon. */
@Composable
fun DigitalPointsComposable(
    modifier: Modifier = Modifier,
    value: String,
    fontSize: TextUnit,
    fontWeight: FontWeight,
    showIcon: Boolean,
    showPrefix: Boolean,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
        if (showIcon) {
            Icon(painter = painterResource(R.drawable.ic_star), contentDescription = null, tint = Color.Unspecified, modifier = Modifier.size(16.dp))
        }
        Text(
            text = if (showPrefix) "+$value" else value,
            style = TextStyle(color = AppColors.textPrimary(), fontSize = fontSize, fontWeight = fontWeight, fontFamily = FontFamilies.primary()),
        )
    }
}
