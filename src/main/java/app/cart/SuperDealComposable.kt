/*
 * Renders one promoted product as a card under a localized heading, showing its image, name, short
 * description, an optional promotion badge, a price and a round add-to-cart icon. A product view
 * event is sent to the analytics tracker when the composable enters composition. The caller
 * supplies the product and the add-to-cart action, and tapping the icon only invokes that
 * callback, so the cart logic stays outside this composable.
 */
package app.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import com.gartetra.asw.consumer2.network.model.product.Product
import analytics.AnalyticsTracker
import events.ProductEvent
import tracking.StoreMarker
import app.ui.common.KVEntryBasePriceComposable
import app.ui.common.KVStandardPriceComposable
import app.ui.common.KvAsyncImage
import app.ext.formatOldValue
import app.ext.formatValue
import app.ext.getPrimaryImageUrl
import badges.TopPromotionBadge
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect

@Composable
fun SuperDealComposable(
    modifier: Modifier = Modifier,
    product: Product,
    onAddToCart: () -> Unit
) {
    // The effect is keyed on Unit, so the event fires once per entry into composition and not on
    // recomposition. A different product passed to the same instance is not tracked again.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(
            ProductEvent(product = product, null, page = StoreMarker.SuperDealsScreen())
        )
    }
    Column(
        modifier = modifier
    ) {
        Text(text = stringResource(id = R.string.super_deals), style =
            TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 21.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamilies.primary(),
                lineHeight = 24.sp,
            ))

        // The clip and the background use the same 8 dp rounded shape, so the card surface and the
        // edges of its content line up.
        Box(
            modifier = Modifier
                .padding(top = 16.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(AppColors.cardBackground(), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                KvAsyncImage(
                    url = product.getPrimaryImageUrl(),
                    modifier = Modifier.size(80.dp),
                )
                // weight(1f) gives this column all the width left after the 80 dp image and the
                // icon, so long names wrap instead of pushing the button out of the row.
                // align(Top) pins the column to the top while the row centers its other children
                // vertically.
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .weight(1f)
                        .align(Alignment.Top)
                ) {
                    // Each text is emitted only when its field is non-null, so a missing name or
                    // description leaves no empty line.
                    product.name?.let { title ->
                        Text(
                            text = title,
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = FontFamilies.primary(),
                                lineHeight = 20.sp,
                            )
                        )
                    }

                    product.shortDescription?.let { title ->
                        Text(
                            text = title, style = TextStyle(
                                color = AppColors.textSecondary(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamilies.primary(),
                                lineHeight = 20.sp,
                            )
                        )
                    }


                    // The badge appears only when both topPromotion and its description are
                    // non-null.
                    product.topPromotion?.description?.let { title ->
                        TopPromotionBadge(
                            modifier = Modifier.padding(top = 8.dp),
                            text = title,
                            isUppercase = true,
                            showIcon = false,
                            backgroundColor = AppColors.promotionBackground(),
                            textColor = Color.White,
                            verticalPadding = 2.dp,
                            horizontalPadding = 6.dp,
                        )
                    }

                    // A non-null oldValue selects the two-price layout, which shows the current
                    // value with the old value as the base price. For example, an old value of 10
                    // and a value of 8 show both prices. A missing oldValue, or a null price,
                    // takes the single standard-price branch.
                    if (product.price?.oldValue != null) {
                        KVEntryBasePriceComposable(
                            modifier = Modifier.padding(top = 16.dp),
                            product.price.formatValue(),
                            null,
                            basePrice = product.price.formatOldValue(),
                        )
                    } else KVStandardPriceComposable(
                        modifier = Modifier.padding(top =  16.dp),
                        price = product.price.formatValue(),
                    )
                }

                // Tint Unspecified keeps the drawable's own colors. Clipping to a circle before
                // the click modifier keeps the ripple inside the round button.
                Icon(painter = painterResource(id = R.drawable.pdp_add_to_cart_button),
                    contentDescription = "add button",
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickableRippleEffect { onAddToCart() },
                    tint = Color.Unspecified)

            }
        }
    }
}
