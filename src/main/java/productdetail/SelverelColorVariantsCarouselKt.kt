/*
 * Draws a horizontally scrolling row of round colour swatches, one per product, with empty 70 dp
 * slots padding both ends. Each swatch's fill comes from the first entry of the product's
 * shadeArray JSON. Its caption comes from a variant category whose code contains "#". Tapping a
 * filled slot passes that product to onClick. The swatch whose product code equals selectedCode
 * gets a ring drawn around it.
 */
package productdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.minDimension
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.gartetra.asw.consumer2.network.model.selverel.SelveRelProduct
import kotlin.math.floor

@Composable
internal fun SelverelColorVariantsCarousel(
    products: List<SelveRelProduct>, selectedCode: String?, onClick: (SelveRelProduct) -> Unit
) {
    val itemSpace = 70.dp
    val screenSizeW = LocalConfiguration.current.screenWidthDp
    // Both ends get empty slots filling half the screen width
    val list = remember(products) {
        // Dividing Dp by Dp gives a plain Float. For example, a 360 dp screen gives 360/70 ≈ 5.14,
        // halved to 2.57 and floored to 2 null slots on each side. The list is rebuilt only when
        // products changes.
        List(floor((screenSizeW.dp / itemSpace) / 2f).toInt()) {
            null
        } + products + List(floor((screenSizeW.dp / itemSpace) / 2f).toInt()) {
            null
        }
    }
    val scrollState = rememberScrollState()
    // IntrinsicSize.Max makes the row as tall as its tallest column, so every slot shares one
    // height.
    Row(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .background(AppColors.backgroundColor)
            .horizontalScroll(scrollState),
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        for (x in list) {
            // Empty slots keep the same 70 dp width but get no click handler, so filled and empty
            // slots all advance the row by the same step.
            val modifier =
                (if (x == null) Modifier.width(itemSpace) else Modifier
                    .width(
                        itemSpace
                    )
                    .clickableRippleEffect {
                        onClick(x)
                    })
                    .padding(vertical = 16.dp)
            // Reads the integer colorR, colorG, colorB and colorA fields of the first object in
            // shadeArray. A null product or array, an empty array, a non-object entry, a missing
            // key or malformed JSON all end as null, which falls back to Color.Unspecified.
            val color = run {
                try {
                    if (x?.shadeArray == null) {
                        return@run null
                    }
                    val json = Gson().fromJson(x.shadeArray, JsonArray::class.java)
                    val color = json.firstOrNull()?.asJsonObject ?: return@run null
                    Color(
                        red = color["colorR"].asInt,
                        green = color["colorG"].asInt,
                        blue = color["colorB"].asInt,
                        alpha = color["colorA"].asInt,
                    )
                } catch (_: Exception) {
                    null
                }
            } ?: Color.Unspecified
            // The caption is the name of the first variant category whose code contains "#". With
            // no product or no match it is the empty string, so empty slots show blank text.
            val code = x?.variantValuesCategory?.find { it.code?.contains("#") == true }?.name
                ?: ""
            Column(
                modifier,
                Arrangement.spacedBy(8.dp),
                Alignment.CenterHorizontally
            ) {
                Surface(
                    modifier = Modifier
                        .size(40.dp)
                        .drawBehind {
                            // The selectedCode null check matters because an empty slot's x?.code
                            // is null. Without it, a null selection would equal null and ring
                            // every empty slot.
                            if (selectedCode != null && selectedCode == x?.code) {
                                // The radius is 0.55 of the smaller side: on the 40 dp swatch that
                                // is 22 dp, 2 dp beyond the 20 dp circle edge, so the stroke sits
                                // just outside the fill.
                                drawCircle(
                                    color = Color(0xFFC5525F),
                                    radius = size.minDimension * .55f,
                                    style = Stroke(width = 2.dp.toPx())
                                )
                            }
                        },
                    shape = CircleShape,
                    color = color
                ) {

                }
                // Setting both minLines and maxLines to 2 gives every caption the same height, so
                // short or empty captions keep the swatches aligned. Longer names are cut with an
                // ellipsis.
                Text(
                    code, Modifier
                        .padding(horizontal = 4.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    minLines = 2,
                    style = TextStyle(
                        color = AppColors.textColor,
                        fontSize = 13.sp,
                        fontFamily = FontFamilies.regular,
                        fontWeight = FontWeight(700),
                        textAlign = TextAlign.Center,
                        lineHeight = 16.sp,
                    )
                )
            }
        }
    }
}
