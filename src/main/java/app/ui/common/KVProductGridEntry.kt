/*
 * Renders one product tile of a grid. KVProductGridEntryByState reads a ProductUiState, derives
 * display strings, badge image URLs and flags, and hands them to KVProductGridEntry, which lays
 * them out top to bottom in a clickable Column. Prices are formatted only when the product's price
 * value is above zero, and that choice decides which price row is used and whether the cart
 * controls appear at all. User actions leave through the callback parameters, and the only state
 * held here is the flag that shows the welcome sheet after a wishlist tap by a user who is not
 * logged in.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.enrollment.WelcomeSheet
import app.ext.getTopPromotion
import app.ext.formatOldValueLabel
import app.ext.formatOldValueOrNull
import app.ext.formatValue
import app.ext.getImageUrl
import app.offers.ProductMedicalInfo
import app.offers.ProductUiState
import app.product.feature.ActionEvent
import app.product.feature.OrderWarning
import app.ui.theme.KVColors
import app.ui.theme.KVFonts
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.ImageFormat

/**
 * Lays out one tile from already formatted strings and flags, in this order: sponsored label,
 * image with badges and wishlist button, price rows, marketplace and fastlane marks, title,
 * subtitle, then the cart section. A tap on the tile goes to onOpen through the ripple click on
 * the outer Column, while the wishlist IconButton handles its own taps.
 */
@Composable
fun KVProductGridEntry(
    modifier: Modifier = Modifier,
    imageUrl: String?,
    title: String,
    subtitle: String,
    price: String?,
    oldPrice: String?,
    oldPriceLabel: String?,
    buttonSize: Dp = 36.dp,
    quantity: Int,
    maxQuantity: Int?,
    stockLevel: Int?,
    minQuantity: Int,
    isInWishlist: Boolean,
    isLoggedUser: Boolean,
    showWishlist: Boolean,
    isPharmacy: Boolean,
    isFastlane: Boolean,
    isOutOfStock: Boolean,
    outOfStockLabel: String?,
    isMarketplace: Boolean,
    cartEnabled: Boolean,
    isSponsored: Boolean = false,
    promoRoundels: List<String>,
    cartProductType: CustomerType,
    medicalInfo: ProductMedicalInfo?,
    onOpen: () -> Unit,
    onUpdateCart: (ActionEvent) -> Unit,
    onToggleWishlist: () -> Unit,
    onQuantityWarning: (OrderWarning) -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onAddNote: () -> Unit,
    onClickUrl: (String) -> Unit
) {
    // Shown when a user who is not logged in taps the wishlist button
    var infoDialog by remember { mutableStateOf(false) }

    // The padding comes after the click modifier, so the ripple and the touch area also cover the
    // padded margins.
    Column(
        modifier = modifier
            .clickableRippleEffect { onOpen() }
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // This Text is composed even when the entry is not sponsored, then with empty text, so its
        // 16dp top padding and the Column spacing apply to every tile.
        Text(
            text = if (isSponsored) stringResource(2131953108) else "",
            modifier = Modifier
                .padding(top = 16.dp)
                .align(Alignment.CenterHorizontally),
            style = TextStyle(
                color = KVColors.textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight(400),
                fontFamily = KVFonts.secondary,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp
            )
        )

        // Sponsored tiles get an extra 8dp above the image, added to the 8dp spacing of the
        // Column.
        Box(
            modifier = Modifier.padding(top = if (isSponsored) 8.dp else 0.dp)
        ) {
            // The image fills the width at a fixed 144dp height and is scaled with Fit, so it is
            // shrunk to fit inside that area rather than cropped.
            KvAsyncImage(
                url = imageUrl,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(144.dp),
                contentScale = ContentScale.Fit
            )

            // Roundels are stacked in list order at the top end of the image, 48dp each with 4dp
            // between them, and an empty list composes no column.
            if (promoRoundels.isNotEmpty()) {
                Column(
                    modifier = Modifier.align(Alignment.TopEnd),
                    verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    promoRoundels.forEach {
                        KvAsyncImage(
                            url = it,
                            modifier = Modifier.size(48.dp)
                        )
                    }
                }
            }

            // The wishlist button sits at the top start corner, opposite the roundels.
            if (showWishlist) {
                IconButton(
                    onClick = {
                        if (isLoggedUser) {
                            onToggleWishlist()
                        } else {
                            // Without a login the wishlist is left unchanged, and setting the flag
                            // makes the sheet composed after the Column appear on the next
                            // recomposition.
                            infoDialog = true
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .size(24.dp)
                ) {
                    // The painter switches between two drawables on isInWishlist, and with a null
                    // contentDescription the button has no spoken label.
                    Icon(
                        painter = painterResource(if (isInWishlist) 2131165456 else 2131165455),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.Green
                    )
                }
            }
        }

        // The old price is struck through next to the price, its label below them.
        if (price != null && oldPrice != null) {
            KVEntryBasePriceComposable(price = price, basePrice = oldPrice)
        } else {
            // Reached when either string is null. For a product whose value is 0, the state-based
            // wrapper sends price, oldPrice and the label all as null, so this row gets a null
            // price.
            KVStandardPriceComposable(price = price)
        }
        // The label is shown whenever it is given, even when the base price branch above was not
        // taken.
        if (oldPriceLabel != null) {
            Text(
                text = oldPriceLabel,
                style = TextStyle(
                    color = KVColors.textSecondary,
                    fontSize = 13.sp,
                    fontFamily = KVFonts.secondary,
                    lineHeight = 16.sp
                )
            )
        }

        if (isMarketplace) {
            marketplaceLabel()
        }

        // Taps on the fastlane button go to onFastlaneInfoClick unchanged.
        if (isFastlane) {
            TextButton(
                text = stringResource(R.string.product_list_entry_fastlane),
                modifier = Modifier.padding(end = 16.dp),
                onClick = onFastlaneInfoClick
            )
        }

        // The title takes up to three lines and is cut with an ellipsis after that.
        Text(
            text = title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = TextStyle(
                color = KVColors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight(700),
                fontFamily = KVFonts.primary,
                lineHeight = 18.sp
            )
        )

        // With minLines and maxLines both 1, the subtitle keeps one line of height even when the
        // string is empty.
        Text(
            text = subtitle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            minLines = 1,
            style = TextStyle(
                color = KVColors.textSecondary,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = KVFonts.primary,
                lineHeight = 20.sp
            )
        )

        // The weighted Spacer takes whatever height is left in the Column, which pushes the
        // out-of-stock label and the cart controls to the bottom when the tile is taller than its
        // content.
        Spacer(modifier = Modifier.weight(1f))

        // The cart section needs a formatted price, and the state-based wrapper supplies one only
        // when the price value is above zero.
        if (price != null) {
            if (outOfStockLabel != null) {
                Text(
                    text = outOfStockLabel,
                    style = TextStyle(
                        color = KVColors.accent,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = KVFonts.primary,
                        lineHeight = 20.sp
                    )
                )
            }

            // hasLabel tells the buttons whether the out-of-stock text sits above them. Quantity
            // limits, stock level and medical info pass through unchanged, with the quantity
            // display and add button requested.
            KVCartButtons(
                modifier = Modifier.padding(top = 8.dp),
                quantity = quantity,
                maxQuantity = maxQuantity,
                minQuantity = minQuantity,
                stockLevel = stockLevel,
                medicalInfo = medicalInfo,
                enabled = cartEnabled,
                buttonSize = buttonSize,
                horizontalPadding = 0.dp,
                showQuantity = true,
                showAddButton = true,
                isCompact = false,
                hasLabel = outOfStockLabel != null,
                isOutOfStock = isOutOfStock,
                cartProductType = cartProductType,
                onUpdateCart = onUpdateCart,
                onQuantityWarning = onQuantityWarning,
                onAddNote = onAddNote,
                onClickUrl = onClickUrl
            )
        }
    }

    // The sheet is composed outside the Column, so it is not part of the clickable tile. Its
    // dismiss callback clears the flag, which removes it. The flag is held with remember, not
    // rememberSaveable, so an open sheet is not restored if the activity is recreated.
    if (infoDialog) {
        WelcomeSheet(true) { infoDialog = false }
    }
}

/**
 * Maps a [ProductUiState] to the content of a product grid entry.
 */
@Composable
fun KVProductGridEntryByState(
    modifier: Modifier = Modifier,
    productUiState: ProductUiState,
    elevation: Dp = 36.dp,
    showWarning: Boolean,
    isLoggedUser: Boolean,
    isOfflineNote: Boolean,
    onOpen: () -> Unit,
    onUpdateCart: (ActionEvent) -> Unit,
    onToggleWishlist: () -> Unit,
    onQuantityWarning: (OrderWarning) -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onAddNote: () -> Unit,
    onClickUrl: (String) -> Unit
) {
    // Everything below is derived again on each recomposition from the product held in the state.
    val product = productUiState.product
    val price = product.price
    // A missing price or value counts as 0.0, so it gives false, as does a zero or negative value.
    // For example, a value of 0 makes hasPrice false, and the three formatted strings below become
    // null.
    val hasPrice = (price?.value?.toDouble() ?: 0.0) > 0.0
    // The context is needed only by formatOldValueLabel.
    val context = LocalContext.current

    // A missing name or short description becomes an empty string, which the tile still lays out.
    val title = product.name ?: ""
    val subtitle = product.shortDescription ?: ""
    val imageUrl = product.getImageUrl(ImageFormat.PRODUCT)
    // stockLevel stays null when the stock or its level is missing.
    val stockLevel = product.stock?.stockLevel?.toInt()

    // takeIf drops each formatted string when hasPrice is false, even if formatting produced text,
    // so the tile then gets null for all three and hides its cart section.
    val formattedPrice = price?.formatValue()?.takeIf { hasPrice }
    val oldPriceArg = price.formatOldValueOrNull()?.takeIf { hasPrice }
    val oldPriceLabelArg = price.formatOldValueLabel(context)?.takeIf { hasPrice }

    // The product's own topPromotion badge comes first and the resolved promotion's badge second.
    // Nothing removes a repeat, so two equal URLs draw the same image twice.
    val promoRoundels = ArrayList<String>()

    // Any null step in the chain adds nothing: a missing promotion, badge, image or URL.
    product.topPromotion?.badge?.image?.url?.let {
        promoRoundels.add(it)
    }

    // Optionally adds the roundel of the promotion resolved for the product
    if (showWarning) {
        product.getTopPromotion()?.badge?.image?.url?.let {
            promoRoundels.add(it)
        }
    }

    // cartEnabled comes from the isLoggedUser parameter, while the wishlist tap uses
    // productUiState.isLoggedUser. The elevation parameter becomes the button size, and
    // showWishlist needs both hasWishlist and isOfflineNote. Each nullable product flag counts
    // only when it is exactly true.
    KVProductGridEntry(
        modifier = modifier,
        imageUrl = imageUrl,
        title = title,
        subtitle = subtitle,
        price = formattedPrice,
        oldPrice = oldPriceArg,
        oldPriceLabel = oldPriceLabelArg,
        buttonSize = elevation,
        quantity = productUiState.quantity,
        maxQuantity = productUiState.cartMaxOrderQuantity,
        stockLevel = stockLevel,
        minQuantity = productUiState.cartMinOrderQuantity,
        isInWishlist = productUiState.inWishlist,
        isLoggedUser = productUiState.isLoggedUser,
        showWishlist = productUiState.hasWishlist && isOfflineNote,
        isPharmacy = product.pharmacy == true,
        isFastlane = product.fastlane == true,
        isOutOfStock = productUiState.isOutOfStock,
        outOfStockLabel = productUiState.outOfStockLabel,
        isMarketplace = product.marketplaceProduct == true,
        cartEnabled = isLoggedUser,
        isSponsored = productUiState.isSponsored,
        promoRoundels = promoRoundels,
        cartProductType = productUiState.cartProductType,
        medicalInfo = productUiState.medicalInfo,
        onOpen = { onOpen() },
        onUpdateCart = onUpdateCart,
        onToggleWishlist = onToggleWishlist,
        onQuantityWarning = onQuantityWarning,
        onFastlaneInfoClick = onFastlaneInfoClick,
        onAddNote = onAddNote,
        onClickUrl = onClickUrl
    )
}
