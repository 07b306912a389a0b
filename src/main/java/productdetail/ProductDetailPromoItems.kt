/*
 * Renders the middle of the product detail page inside a lazy list item, in a fixed top-to-bottom
 * order: a promotion carousel or a divider, a seller block for marketplace products, additional
 * information text, a pharmacy warning section and an APD items list. Each block shows or hides
 * based only on ProductDetailUiState and the promo list. The function opens no sheets itself.
 * Clicks are passed to the set… helpers together with the caller's MutableState holders for the
 * selected warning, the selected APD item and sheet visibility, so the caller owns and reacts to
 * that state.
 */
package productdetail

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ext.getInformativeText
import app.offers.ProductUiState
import app.product.feature.ApdItem
import app.product.feature.OrderWarning
import app.product.feature.ProductClickEvent
import app.productlist.ProductListId
import app.ui.common.ProductDivider
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.ignoreHorizontalPadding
import com.gartetra.asw.consumer2.network.model.product.Product

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item block.
 */
@Composable
private fun LazyItemScope.ProductDetailPromoItems(
    state: ProductDetailUiState,
    promoProducts: List<ProductUiState>,
    onProductClickEvent: (ProductClickEvent) -> Unit,
    onProductAction: (Product, Int, ProductListId) -> Unit,
    onAddNote: (Product) -> Unit,
    onOpenUrl: (String) -> Unit,
    onDismiss: () -> Unit,
    selectedWarning: MutableState<OrderWarning?>,
    showPromoSheet: MutableState<Boolean>,
    showPharmacySheet: MutableState<Boolean>,
    selectedApdItem: MutableState<ApdItem?>,
    showBundleSheet: MutableState<Boolean>
) {
    // Promoted Products Carousel
    if (state.topPromotion != null && promoProducts.size > 1) {
        // Shown only when there is a top promotion and at least two promo products. With zero or
        // one product, a divider is drawn instead. onOpenUrl always opens the promotion's own URL,
        // while onLinkClick passes through whatever URL the carousel reports.
        PromotedProductsCarouselContent(
            modifier = Modifier
                .padding(top = 24.dp)
                .ignoreHorizontalPadding(16.dp),
            products = promoProducts,
            title = state.topPromotion.title,
            isLoading = false,
            listId = ProductListId.Named("Promo PDP"),
            onProductClick = onProductClickEvent,
            onAction = onProductAction,
            onAddNote = onAddNote,
            onWarningClick = { warning: OrderWarning -> setSelectedWarning(selectedWarning, warning) },
            onToggleClick = { setPromoSheetVisible(showPromoSheet, true) },
            onAddPromo = { },
            onOpenUrl = { onOpenUrl(state.topPromotion.promotionUrl) },
            onLinkClick = onOpenUrl
        )
    } else {
        // Keeps visual separation at the same 24dp spacing when the carousel is absent.
        ProductDivider(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp))
    }

    // Marketplace Product (Shop Detail)
    if (state.productUiState?.product?.marketplaceProduct == true) {
        // Comparing with true treats a missing productUiState or product as not marketplace, so
        // the seller block is hidden.
        Text(
            text = stringResource(R.string.product_sold_by),
            modifier = Modifier.padding(top = 24.dp),
            color = AppColors.textPrimary,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamilies.primary,
            lineHeight = 24.sp
        )

        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null shopDetail or name becomes an empty string, so the row and its info button
            // still appear with blank text.
            Text(
                text = state.shopDetail?.name.orEmpty(),
                color = AppColors.textPrimary,
                fontSize = 16.sp,
                fontFamily = FontFamilies.primary,
                lineHeight = 20.sp
            )
            // The info button only flips the pharmacy sheet flag; the sheet itself is drawn
            // wherever that state is observed.
            IconButton(
                onClick = { setPharmacySheetVisible(showPharmacySheet, true) },
                modifier = Modifier.padding(top = 4.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.Info,
                    contentDescription = stringResource(R.string.product_sold_by),
                    tint = AppColors.textPrimary
                )
            }
        }
    }

    // getInformativeText is called without a safe call on a nullable product, so it takes a
    // nullable receiver. A null result hides the whole section, including its trailing divider.
    val informativeText = state.productUiState?.product.getInformativeText()
    if (informativeText != null) {
        Text(
            text = stringResource(R.string.additional_information),
            modifier = Modifier.padding(top = 24.dp),
            color = AppColors.textPrimary,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamilies.primary,
            lineHeight = 24.sp
        )
        Text(
            text = informativeText,
            modifier = Modifier.padding(top = 8.dp),
            color = AppColors.textPrimary,
            fontSize = 16.sp,
            fontFamily = FontFamilies.primary,
            lineHeight = 20.sp
        )
        // This divider belongs only to the information block and closes it off from the sections
        // below.
        ProductDivider(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp))
    }

    if (state.productUiState?.product?.pharmacy == true) {
        // The true check above proves productUiState is non-null, which allows the direct access
        // to medicalInfo. An APD click here sets the selected item and then shows the bundle
        // sheet, the same pair of steps the APD list below uses.
        PharmacyOtcWarningSection(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            medicalInfo = state.productUiState.medicalInfo,
            medicalCertifications = state.medicalCertifications,
            onDismiss = onDismiss,
            onApdItemClick = { apdItem ->
                setSelectedApdItem(selectedApdItem, apdItem)
                setBundleSheetVisible(showBundleSheet, true)
            },
            onOpenUrl = onOpenUrl
        )
    }

    // Skipped when apdItems is null or empty, so no empty section is drawn.
    state.productUiState?.apdItems?.takeIf { it.isNotEmpty() }?.let { apdItems ->
        ApdItemsSection(
            items = apdItems,
            modifier = Modifier.ignoreHorizontalPadding(16.dp),
            onItemClick = { item ->
                setSelectedApdItem(selectedApdItem, item)
                setBundleSheetVisible(showBundleSheet, true)
            }
        )
    }
}
