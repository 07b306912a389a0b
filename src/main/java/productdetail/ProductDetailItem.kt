/*
 * Renders the top section of a product detail screen. It shows either loyalty points or a price,
 * then optional fast-lane and marketplace badges, the product name, the short description and unit
 * price, an optional tappable rating, and color and size variant buttons. It keeps no state of its
 * own: the MutableState parameters belong to the caller, and the info and variant buttons only
 * write to them. Tapping the rating launches a scroll toward the reviews on the passed coroutine
 * scope and list state.
 */
package productdetail

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ext.VariantType
import app.ext.formatOldValueLabel
import app.ext.formatValue
import theme.AppColors
import theme.FontFamilies
import app.ui.common.KVButtonLayout
import app.ui.common.KVDigitalPointsComposable
import app.ui.common.KVPriceTile
import app.ui.common.KVRatingBar
import app.ui.common.priceUnavailable
import app.ui.utils.IndexedLazyListState
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The children are emitted straight into the caller's layout with no wrapping container, so their
 * top paddings only act as vertical gaps when that layout stacks them vertically.
 */
@Composable
fun ProductDetailItem(
    productDetailUiState: ProductDetailUiState,
    showRating: Boolean,
    coroutineScope: CoroutineScope,
    listState: IndexedLazyListState,
    variants: ProductVariantsUIState,
    activity: Activity?,
    isOptionSheetVisible: MutableState<Boolean>,
    rating: Double,
    reviewCount: Int,
    selectedVariantType: MutableState<VariantType>,
    isVariantSheetVisible: MutableState<Boolean>
) {
    val product = productDetailUiState.productUiState?.product
    // Comparing with true makes a null product or a null flag count as non-loyalty, so those cases
    // fall through to the price branch.
    val isLoyalty = product?.isLoyaltyProduct == true

    if (isLoyalty) {
        // A loyalty product with null points shows nothing here; it does not fall back to the
        // price tile.
        productDetailUiState.productUiState?.product?.loyaltyProductPoints?.let {
            KVDigitalPointsComposable(
                points = it.toString()
            )
        }
    } else {
        val price = product?.price
        if (price != null) {
            // The subtitle is only computed when an Activity is available; with a null activity
            // the tile gets a null subtitle.
            KVPriceTile(
                title = price.formatValue(),
                subtitle = activity?.let { price.formatOldValueLabel(it) }
            )
        } else {
            // Reached both when the product itself is null and when it has no price.
            priceUnavailable()
        }
    }

    // The badge appears only when the fastlane flag is exactly true; null hides it.
    if (productDetailUiState.productUiState?.product?.fastlane == true) {
        val fastlaneString = stringResource(R.string.fast_lane_product)
        Row(
            modifier = Modifier.padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .background(AppColors.highlight(), RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = com.gartetra.asw.consumer2.R.drawable.ic_delivery_fast_16),
                    contentDescription = null,
                    tint = AppColors.accent()
                )
                Text(
                    text = fastlaneString,
                    color = AppColors.secondary(),
                    fontSize = 16.sp,
                    fontFamily = FontFamilies.default(),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp
                )
            }

            // This only raises the option sheet flag. Nothing in this function sets it back to
            // false.
            IconButton(
                onClick = {
                    isOptionSheetVisible.value = true
                }
            ) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null
                )
            }
        }
    }

    if (productDetailUiState.productUiState?.product?.marketplaceProduct == true) {
        Text(
            text = stringResource(R.string.marketplace),
            modifier = Modifier
                .padding(top = 16.dp)
                .background(AppColors.highlight(), RoundedCornerShape(4.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = AppColors.secondary(),
            fontSize = 16.sp,
            fontFamily = FontFamilies.default(),
            fontWeight = FontWeight.Bold,
            lineHeight = 20.sp
        )
    }

    // An empty string is used when the name is missing, so the title Text is still laid out and
    // keeps its 16dp top gap.
    Text(
        text = productDetailUiState.productUiState?.product?.name ?: "",
        modifier = Modifier.padding(top = 16.dp),
        color = AppColors.primary(),
        fontSize = 22.sp,
        fontFamily = FontFamilies.default(),
        fontWeight = FontWeight.Bold
    )

    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The blank check here guarantees a non-null value for the requireNotNull below, so it
        // cannot throw in this branch.
        if (productDetailUiState.productUiState?.product?.shortDescription?.isNotBlank() == true) {
            Text(
                text = requireNotNull(
                    productDetailUiState.productUiState?.product?.shortDescription
                ),
                color = AppColors.tertiary(),
                fontSize = 16.sp,
                fontFamily = FontFamilies.default(),
                lineHeight = 20.sp
            )
        }

        val unit = productDetailUiState.productUiState?.product?.displayUnit
        val value = productDetailUiState.productUiState?.product?.pricePerUnit

        // Both values must be non-blank to show this text, so the empty-string fallbacks inside
        // never take effect. The unit is passed as the first format argument and the value as the
        // second.
        if (!unit.isNullOrBlank() && !value.isNullOrBlank()) {
            Text(
                text = stringResource(
                    R.string.format_for_each_unit,
                    unit ?: "",
                    value ?: ""
                ),
                color = AppColors.tertiary(),
                fontSize = 16.sp,
                fontFamily = FontFamilies.default(),
                lineHeight = 20.sp
            )
        }
    }

    if (showRating) {
        // The lambda is keyed on the scope and list state, so the modifier keeps the same
        // reference across recompositions until either one changes.
        val onRatingClick = remember(coroutineScope, listState) {
            {
                coroutineScope.launch {
                    // The action is built with the list state and then invoked with the launched
                    // coroutine's scope as its argument.
                    ScrollToReviewsAction(listState)(this)
                }
                // The explicit Unit makes the lambda return Unit instead of the Job that launch
                // returns.
                Unit
            }
        }
        // The click modifier comes before the padding, so the 8dp top padding is part of the
        // tappable area.
        Row(
            modifier = Modifier
                .clickableRippleEffect(onRatingClick)
                .padding(top = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            KVRatingBar(rating = rating)
            // The count is wrapped in parentheses, so 12 reviews shows as "(12)", and 0 shows as
            // "(0)".
            Text(
                text = "($reviewCount)",
                modifier = Modifier.padding(start = 4.dp),
                color = AppColors.primary(),
                fontSize = 13.sp,
                fontFamily = FontFamilies.default()
            )
        }
    }

    // The column is emitted only when at least one variant group is valid. Each button checks its
    // own group again, so a product with only sizes gets just the size button.
    if (variants.colorVariantState.isValid() || variants.sizeVariantState.isValid()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (variants.colorVariantState.isValid()) {
                // The color button falls back to an empty label when the name is null, but it
                // stays enabled.
                KVButtonLayout(
                    text = variants.colorVariantState.name ?: "",
                    textStyle = TextStyle(
                        color = AppColors.primary(),
                        fontSize = 16.sp,
                        fontFamily = FontFamilies.default(),
                        lineHeight = 20.sp
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    gradientStart = Color.White,
                    gradientEnd = Color.White,
                    borderColor = AppColors.border(),
                    borderWidth = 1.dp,
                    icon = painterResource(id = com.gartetra.asw.consumer2.R.drawable.ic_plus),
                    enabled = true,
                    onClick = {
                        selectedVariantType.value = VariantType.Color
                        isVariantSheetVisible.value = true
                    }
                )
            }

            if (variants.sizeVariantState.isValid()) {
                // This mirrors the color button. It writes Size into the shared
                // selectedVariantType and raises the same isVariantSheetVisible flag, so the two
                // buttons differ only in the type they record.
                KVButtonLayout(
                    text = variants.sizeVariantState.name ?: "",
                    textStyle = TextStyle(
                        color = AppColors.primary(),
                        fontSize = 16.sp,
                        fontFamily = FontFamilies.default(),
                        lineHeight = 20.sp
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    gradientStart = Color.White,
                    gradientEnd = Color.White,
                    borderColor = AppColors.border(),
                    borderWidth = 1.dp,
                    icon = painterResource(id = com.gartetra.asw.consumer2.R.drawable.ic_plus),
                    enabled = true,
                    onClick = {
                        selectedVariantType.value = VariantType.Size
                        isVariantSheetVisible.value = true
                    }
                )
            }
        }
    }
}
