/*
 * Renders the order code as a bold heading-style Text, padded 16dp on every side. The text comes
 * from a string resource formatted with the code. It is capped at three lines, and the value from
 * t_2.a.b() is passed as its overflow.
 */
package app.order.confirmation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import l2.t_2
import app.ui.theme.HeadingFontFamily
import app.ui.theme.PrimaryTextColor

class OrderCodeCardLambda(private val code:String) {
	@Composable
	fun renderCard(scope:ColumnScope) {
		val modifier=Modifier.padding(16.dp)
		// The code is the only format argument, so the resource's placeholder receives it
		// directly.
		val text=stringResource(2131953092, code)
		val overflow=t_2.a.b()
		// Uses the same 21sp bold heading font and 24sp line height as the confirmation title, so
		// both read as headings of equal weight.
		Text(
		  text = text,
		  modifier = modifier,
		  style = TextStyle(
		    color = PrimaryTextColor,
		    fontSize = 21.sp,
		    fontWeight =FontWeight.Bold,
		    fontFamily =HeadingFontFamily,
		    lineHeight = 24.sp
		  ),
		  overflow = overflow,
		  maxLines = 3
		)
	}
}
