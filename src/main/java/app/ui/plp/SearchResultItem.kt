/*
 * Renders one row of a search-suggestion list. The row is picked by position from a set of strings
 * and shows a search icon beside the text, with a divider below. Tapping a row reports that row's
 * string to the callback. The caller supplies indexes within the set's size, one per lazy-list
 * item.
 */
package app.ui.plp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.Divider
import app.ui.utils.clickableRippleEffect
import nl.brisavio.customer.R
import theme.AppColors
import theme.FontFamilies

internal class SearchResultItem(
    private val searchResults: Set<String>,
    private val onSearchResultClick: (String) -> Unit,
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // elementAt follows the set's iteration order, so index 2 yields the third string
        // iterated. Any index outside 0 until size throws IndexOutOfBoundsException.
        val item = searchResults.elementAt(index)
        Column {
            // clickableRippleEffect sits before both paddings, so the tap area includes the 16 dp
            // sides and 8 dp bottom.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clickableRippleEffect {
                            onSearchResultClick(item)
                        }.padding(horizontal = 16.dp)
                        .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null contentDescription leaves the icon out of accessibility. The 2 dp top
                // padding nudges it against the text.
                Icon(
                    painter = painterResource(R.drawable.ic_search),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 2.dp),
                    tint = AppColors.primary,
                )
                // maxLines = 1 keeps long suggestions to a single line so row heights stay even.
                Text(
                    text = item,
                    maxLines = 1,
                    style =
                        TextStyle(
                            fontSize = 16.sp,
                            fontFamily = FontFamilies.default(),
                            fontWeight = FontWeight(400),
                            color = AppColors.text,
                            lineHeight = 20.sp,
                        ),
                )
            }
            Divider(Modifier.padding(horizontal = 16.dp))
        }
    }
}
