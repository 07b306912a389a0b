/*
 * Resolves one product into a stream of UI states while filling in the view model's side state on
 * the way. The product comes from productCache or, on a miss, from a full-field repository fetch
 * that is then cached. Breadcrumbs are built from the base product. Color and size variant states
 * are then set, with variant codes loaded only for valid states, and pharmacy info is loaded where
 * needed. The collector last receives everything emitted by productUseCase for the product.
 */
package productdetail

import app.ext.categoryCode
import app.ext.categoryName
import app.ext.colorVariantCode
import app.ext.colorVariantCodes
import app.ext.colorVariantName
import app.ext.sizeCategoryName
import app.ext.sizeVariantName
import app.ext.variantCodes
import app.ext.VariantType
import app.offers.ProductUiState
import com.gartetra.asw.consumer2.network.extension.product.hasMasterBrand
import com.gartetra.asw.consumer2.network.extension.product.hasMasterBrandCategory
import com.gartetra.asw.consumer2.network.extension.product.hasProductCategory
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.CoreDefaults

/**
 * Handles the collection of single product details from the repository.
 */
internal class ProductUiStateCollector(
    private val productCode: String?,
    private val viewModel: ProductDetailViewModel
) {

    suspend fun collect(collector: FlowCollector<ProductUiState?>) {
        // A null code empties the whole product cache and emits a single null, which downstream
        // treats as no product.
        if (productCode == null) {
            viewModel.productCache.clear()
            collector.emit(null)
            return
        }

        // On a cache miss, isInProgress is set before the fetch. When the fetch returns null, the
        // method returns without emitting, and isInProgress is left as set here.
        val product = viewModel.productCache[productCode]
            ?: run {
                viewModel.uiState.update {
                    it.copy(isInProgress = true)
                }

                // fetch full fields
                viewModel.productRepository.fetchProduct(productCode as String, FieldsRequested.FULL)?.also {
                    viewModel.productCache[productCode as String] = it
                }
            } ?: return

        // Only a product whose marketplaceProduct is exactly true is tracked and handed to
        // handleMarketplaceProduct; the method then carries on with the normal flow.
        if (product.marketplaceProduct == true) {
            viewModel.recentlyViewed.track(product)
            viewModel.handleMarketplaceProduct(product)
        }

        val colorCodeVariants = product.colorVariantCodes
        // The size codes depend on whether any color variants exist, so the color list must be
        // computed first.
        val sizeVariants = product.variantCodes(hasColorVariants = colorCodeVariants.isNotEmpty())

        // The base product and breadcrumbs are loaded only while viewModel.baseProduct is null. If
        // the product has no baseProduct, the field stays null and this block runs again on every
        // collect.
        if (viewModel.baseProduct == null) {
            viewModel.baseProduct = if (product.baseProduct == null) {
                null
            } else {
                viewModel.productRepository.fetchProduct(product.baseProduct!!, FieldsRequested.FULL)
            }
            // Entries are added in a fixed order: brand, then brand category, then product
            // category. Each entry pairs a label with a URL.
            val breadCrumbList: MutableList<Pair<String, String>> = mutableListOf()
            // The label joins three parts with spaces: the brand string resource, the brand name
            // and the category string resource.
            if (viewModel.baseProduct?.hasMasterBrand() == true) {
                breadCrumbList.add(
                    Pair(
                        String.format(
                            "%s %s %s",
                            CoreDefaults.context().getString(R.string.product_details_brand),
                            viewModel.baseProduct?.masterBrand?.name,
                            CoreDefaults.context().getString(R.string.product_details_category)
                        ), viewModel.baseProduct?.masterBrand?.brandUrl!!
                    )
                )
            }
            if (viewModel.baseProduct?.hasMasterBrandCategory() == true) {
                breadCrumbList.add(
                    Pair(
                        viewModel.baseProduct?.masterBrand?.category?.name!!,
                        viewModel.baseProduct?.masterBrand?.category?.url!!
                    )
                )
            }
            if (viewModel.baseProduct?.hasProductCategory() == true) {
                breadCrumbList.add(
                    Pair(
                        viewModel.baseProduct?.productCategory?.name!!,
                        viewModel.baseProduct?.productCategory?.url!!
                    )
                )
            }

            // Replaces related even when the list is empty, so a base product without brand or
            // category data clears earlier breadcrumbs.
            viewModel.uiState.update { it.copy(related = breadCrumbList) }
        }

        // The name and code fall back to the category name and code when the product has no color
        // variant. hasMultipleVariants needs at least two color codes.
        val colorVariantState = VariantState(
            baseName = viewModel.baseProduct?.colorVariantName,
            name = product.colorVariantName ?: product.categoryName,
            code = product.colorVariantCode ?: product.categoryCode,
            hasMultipleVariants = colorCodeVariants.size > 1
        )

        // An invalid state is stored without loading variants, so the colorVariantCodes already in
        // variants stay as they were. Each update sets a fresh timestamp.
        if (!colorVariantState.isValid()) {
            viewModel.variantsState.update {
                it.copy(
                    colorVariantState = colorVariantState,
                    timestamp = System.currentTimeMillis()
                )
            }
        } else {
            // loadVariants suspends here, so the color variants are stored before the size
            // variants are loaded.
            val colorVariantCodes = viewModel.loadVariants(colorCodeVariants, VariantType.Color)
            viewModel.variantsState.update {
                it.copy(
                    colorVariantState = colorVariantState,
                    variants = it.variants.copy(colorVariantCodes = colorVariantCodes),
                    timestamp = System.currentTimeMillis()
                )
            }
        }

        // This state has no code, unlike the color state; its name comes from the size category.
        val sizeVariantState = VariantState(
            baseName = viewModel.baseProduct?.sizeVariantName,
            name = product.sizeCategoryName,
            hasMultipleVariants = sizeVariants.size > 1
        )
        // The same rule applies as for color: an invalid state keeps the earlier sizeVariantCodes
        // and still gets a fresh timestamp.
        if (!sizeVariantState.isValid()) {
            viewModel.variantsState.update {
                it.copy(
                    sizeVariantState = sizeVariantState,
                    timestamp = System.currentTimeMillis()
                )
            }
        } else {
            val sizeVariantCodes = viewModel.loadVariants(sizeVariants, VariantType.Size)
            viewModel.variantsState.update {
                it.copy(
                    sizeVariantState = sizeVariantState,
                    variants = it.variants.copy(sizeVariantCodes = sizeVariantCodes),
                    timestamp = System.currentTimeMillis()
                )
            }
        }

        // Pharmacy info is requested only when pharmacy is exactly true and the code is non-null.
        // The UI state flow is emitted after this call returns.
        if (product.pharmacy == true) {
            product.code?.also {
                viewModel.loadPharmacyInfo(it)
            }
        }

        // map over to UI state
        collector.emitAll(viewModel.productUseCase.createSingleUiStateFlow(product))
    }
}
