/*
 * Provides one prebuilt composable lambda that draws the order details heading. The heading is a
 * full-width white box with the localized title aligned top-start, padded 16 dp, in the primary
 * font at 24 sp, weight 700, with a 30 sp line height.
 */
package app.ui.orders

import androidx.compose.ui.graphics.Color
import app.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import theme.AppColors
import theme.FontFamilies

object OrderDetailsComposableSingletons {
	/**
	 * Held as a property of an object, so every caller gets the same lambda instance. It takes no
	 * parameters and reads its string and theme colors when it composes.
	 */
	val orderDetailsLambda: @Composable () -> Unit = {
		Box(modifier = Modifier
			.fillMaxWidth()
			.background(
				color = Color.White ), contentAlignment = Alignment.TopStart ) {
			Text(
				text = stringResource(id = R.string.order_details_title), modifier = Modifier.padding(
					16.dp
				), style = TextStyle(
					color = AppColors.textPrimary(),
					fontSize = 24.sp,
					fontFamily =FontFamilies.primary(),
					fontWeight = FontWeight( 700 ),
					lineHeight = 30.sp,
					
					)
			)
		}
	}
}
