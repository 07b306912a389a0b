/*
 * Draws one order row: the placed date in bold above the delivery address, with a chevron icon on
 * the right and a divider underneath. The order's formatted date and address go straight into two
 * Text elements. The caller's modifier is applied only to the outer Box, and this code sets no
 * click handling of its own.
 */
package app.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import nl.brisavio.customer.R

@Composable
fun StoreOrderComposable(
    modifier: Modifier = Modifier,
    order: OrderUiModel
) {
    val context = LocalContext.current
    // A null date becomes empty text, so Text still gets a String and the date line stays in the
    // layout instead of being removed.
    val date = order.formatPlacedDate() ?: ""
    val address = order.deliveryAddress

    // This padding has no bottom inset. The space below the text comes from the divider's top
    // padding, so the divider sits at the bottom edge of each row.
    Box(
        modifier = modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives this column all the width the 16dp chevron and 16dp spacing
                // leave over, so a long address wraps rather than pushing the icon out.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The date and address styles match in size and line height and differ only in
                    // weight, 700 here against 400 below.
                    Text(
                        text = date,
                        style = TextStyle(
                            color = AppColors.textColor(),
                            fontFamily = FontFamilies.regular(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            lineHeight = 20.sp
                        )
                    )

                    Text(
                        text = address,
                        style = TextStyle(
                            color = AppColors.textColor(),
                            fontFamily = FontFamilies.regular(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400),
                            lineHeight = 20.sp
                        )
                    )
                }
                // Color.Unspecified leaves the drawable's own colours untouched instead of tinting
                // it with the content colour.
                Icon(
                    painter = painterResource(R.drawable.ic_chevron_right),
                    contentDescription = "go arrow",
                    tint = Color.Unspecified,
                    modifier = Modifier.size(16.dp)
                )
            }

            // The divider runs the full width left inside the box's 16dp start and end padding.
            Divider(
                modifier = Modifier.padding(top = 16.dp),
                color = AppColors.dividerColor(),
                thickness = 1.dp
            )
        }
    }
}
