/*
 * Holds fixed composable lambdas with a LazyItemScope receiver for a lazy list. Each lambda takes
 * no data of its own and draws a spacer, the heading, a divider or the confirmation details.
 * Horizontal padding is 16dp on both sides throughout, except the details' 8dp start inset.
 */
package app.order.confirmation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.DividerColor
import app.ui.theme.HeadingFontFamily
import app.ui.theme.PrimaryTextColor

object OrderConfirmationComposables {
	val headerSpacer:@Composable (LazyItemScope.()->Unit) = {
		Spacer(Modifier.height(16.dp))
	}
	
	/**
	 * The heading has no bottom padding, so the item after it controls the gap below the text.
	 */
	val titleText:@Composable (LazyItemScope.()->Unit) = {
		Text(
		  text = stringResource(2131952744),
		  modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
		  style = TextStyle(
		    color = PrimaryTextColor,
		    fontSize = 21.sp,
		    fontWeight = FontWeight.Bold,
		    fontFamily = HeadingFontFamily,
		    lineHeight = 24.sp
		  )
		)
	}
	
	/**
	 * The 24dp top padding is the gap above the 1dp line; the sides match the heading's 16dp inset
	 * so the line spans the same width as the text.
	 */
	val divider:@Composable (LazyItemScope.()->Unit) = {
		Divider(
		  modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp),
		  thickness = 1.dp,
		  color = DividerColor
		)
	}
	
	/**
	 * The start inset is 8dp rather than 16dp, and fillMaxWidth stretches OrderConfirmationInfo
	 * across the remaining row width.
	 */
	val detailsContent:@Composable (LazyItemScope.()->Unit) = {
		OrderConfirmationInfo(Modifier.padding(start = 8.dp, top = 32.dp, end = 16.dp).fillMaxWidth())
	}
	
	/**
	 * The 52dp height leaves room under the last item at the end of the list.
	 */
	val bottomSpacer:@Composable (LazyItemScope.()->Unit) = {
		Spacer(Modifier.height(52.dp))
	}
}
