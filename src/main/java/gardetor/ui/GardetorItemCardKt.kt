/*
 * Draws one list entry for a GardetorItem as a clickable card. The card shows the product image,
 * name, a quantity or variant line, an optional promotion badge, the line-total price and a
 * checkbox or an empty slot. Below that sit a variant selector chip and, when there are several
 * alternatives, an alternatives button. The composable holds no state of its own apart from
 * remembered interaction sources. Everything shown is read from gardetorItem, and each tap is
 * passed up through one of the four callbacks.
 */
package gardetor.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.gardetor.network.model.GardetorItem
import com.gartetra.gardetor.network.model.GardetorProduct
import java.util.Locale
import gardetor.image.productImageUrl
import gardetor.res.R
import theme.appFontFamily
import gardetor.shapes.AlternativesShape

/**
 * checked and onCheckedChanged only take effect when showCheckbox is true, because otherwise no
 * checkbox is composed. A tap anywhere on the card that is not caught by an inner clickable goes
 * to onProductClicked.
 */
@Composable
fun GardetorItemRow(
    gardetorItem: GardetorItem,
    modifier: Modifier = Modifier,
    showCheckbox: Boolean = true,
    checked: Boolean = true,
    onCheckedChanged: (Boolean) -> Unit,
    onAlternativesClicked: (GardetorItem) -> Unit,
    onVariantClicked: (GardetorItem) -> Unit,
    onProductClicked: (GardetorProduct) -> Unit,
) {
    val product = gardetorItem.product

    // The first padding insets the clickable area from the card's outer edge. Clipping before
    // clickable keeps the ripple inside the rounded corners, and the last padding spaces the
    // content inside that area.
    Column(
        modifier = modifier
            .padding(8.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = { onProductClicked(product) })
            .padding(8.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The image URL is built from the whole item rather than from the product alone, and
            // the image's loading state follows isVariantLoading.
            val imageUrl = productImageUrl(gardetorItem)
            // Aligning the image to Top overrides the row's vertical centering, so a tall info
            // column does not push the image down.
            ProductImage(
                modifier = Modifier
                    .size(80.dp)
                    .align(Alignment.Top),
                isLoading = gardetorItem.isVariantLoading,
                imageUrl = imageUrl
            )
            // The price is the line total, unit price times quantity, with two decimals. Locale.UK
            // always gives a dot as the decimal separator, whatever the device locale. For
            // example, a price of 2.5 with quantity 2 gives "5.00".
            val price = String.format(Locale.UK, "%.2f", gardetorItem.product.priceValue * gardetorItem.quantity)

            // Info column
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // A null name renders as an empty string instead of failing.
                Text(
                    text = product.name ?: "",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily,
                    lineHeight = 20.sp
                )

                // Variant description when the product has variants, otherwise the quantity
                val quantityInfo = if (product.hasOtherVariants) {
                    // An item with variants but no description shows an empty line here; it does
                    // not fall back to the quantity text.
                    product.variantDescription ?: ""
                } else {
                    "${gardetorItem.quantity} stuk"
                }

                GardetorText(
                    text = quantityInfo,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontFamily = appFontFamily,
                    maxLines = 1
                )

                // Null and empty promotions both skip the badge.
                if (!product.topPromotion.isNullOrEmpty()) {
                    // The elvis operator only satisfies the type checker, since this branch runs
                    // only when topPromotion is non-empty.
                    val promotion = product.topPromotion ?: ""
                    // Because background is applied before border, the border is drawn on top of
                    // the fill. The inner 6dp padding then spaces the text from both, and long
                    // promotions are cut to one line with an ellipsis.
                    Text(
                        text = promotion,
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(4.dp))
                            .border(2.dp, MaterialTheme.colorScheme.onSurface, RoundedCornerShape(4.dp))
                            .padding(6.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // PriceText receives the formatted line total, not the unit price.
                PriceText(Modifier.padding(top = 8.dp), price)
            }

            // Checkbox or spacer
            if (showCheckbox) {
                GardetorCheckbox(
                    checked = checked,
                    onCheckedChange = onCheckedChanged
                )
            } else {
                // When the checkbox is hidden, a fixed 52dp slot is reserved at the end of the row
                // in its place.
                Spacer(modifier = Modifier.width(52.dp))
            }
        }

        // Variant selector
        Row {
            // This indents the selector past the 80dp image column, so the chip lines up roughly
            // under the info text.
            Spacer(modifier = Modifier.width(92.dp))
            // Clipping before clickable keeps the unbounded ripple inside the rounded border. The
            // inner clickable takes the tap, so it calls onVariantClicked and not the card's
            // onProductClicked.
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .border(1.dp, Color.Black, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = { onVariantClicked(gardetorItem) }
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight with fill = false lets this group shrink when the variant text is long,
                // so the chevron keeps its space instead of being pushed out.
                Row(
                    modifier = Modifier.weight(1f, fill = false),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The quantity and the following "x" read as, for example, "2x", followed by
                    // the variant description when there is one.
                    Text(
                        text = gardetorItem.quantity.toString(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = appFontFamily
                    )
                    Text(
                        text = "x",
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Center
                    )

                    // Show variant description if available
                    if (product.hasOtherVariants) {
                        // The description appears in the chip only for products with other
                        // variants; otherwise the chip shows just the quantity and "x".
                        val variantDesc = product.variantDescription ?: ""
                        GardetorText(
                            text = variantDesc,
                            modifier = Modifier.padding(start = 2.dp),
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight(700),
                            fontFamily = appFontFamily,
                            maxLines = 1
                        )
                    }
                }

                // The empty content description marks the chevron as decoration next to the text
                // it follows.
                Image(
                    painter = painterResource(R.drawable.chevron_down),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .size(16.dp)
                )
            }
        }

        // Alternatives button, only when there is more than one alternative
        if (gardetorItem.alternatives.size > 1) {
            // The button appears only for more than one alternative, so a single alternative shows
            // nothing. The same AlternativesShape is used for the border and the clip, so the
            // outline and the ripple area match.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .border(1.dp, Color(0xFFD9D9D9), AlternativesShape())
                    .clip(AlternativesShape())
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = { onAlternativesClicked(gardetorItem) }
                    )
            ) {
                // The two paddings add up, giving 18dp at the top and 16dp on the other sides.
                Row(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.alternatives),
                        modifier = Modifier.weight(1f),
                        fontSize = 16.sp,
                        fontFamily = appFontFamily,
                        lineHeight = 20.sp
                    )
                    // The left-pointing arrow is rotated 180 degrees so that it points right.
                    Image(
                        imageVector = Icons.Default.KeyboardArrowLeft,
                        contentDescription = "",
                        modifier = Modifier
                            .rotate(180f)
                            .size(16.dp)
                    )
                }
            }
        }
    }
}
