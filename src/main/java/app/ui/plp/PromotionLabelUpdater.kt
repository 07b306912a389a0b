/*
 * Builds the header's promotion details from search results, at most once, because existing
 * promoDetails are kept. Only promotion lists are searched. One product is picked in this order:
 * its top promotion matches the promo group and has a long description; then it only matches the
 * group; then it only has a long description. That product's top promotion supplies the details. A
 * blank description becomes null, and the end date is shown as day plus full month name in the
 * device locale.
 */
package app.ui.plp

import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.flow.update
import app.ext.parseLocalDateTime
import app.network.repository.SearchResult
import nl.brisavio.customer.model.PLPType
import java.time.format.DateTimeFormatter
import java.util.Locale

internal class PromotionLabelUpdater(
    private val viewModel: ProductListViewModel,
) {
    suspend fun update(result: SearchResult?) {
        viewModel.headerState.update { state ->
            if (state.promoDetails != null) state else {
                // On other list types, products is null, so no product is found and the state is
                // returned unchanged.
                val products = if (state.plpType == PLPType.PROMOTION) result?.search?.products else null
                val promoGroup = viewModel.plpParams.promoGroupId
                val product =
                    products?.find { p ->
                        hasPromoGroup(p, promoGroup) && hasLongDescription(p)
                    } ?: products?.find { p -> hasPromoGroup(p, promoGroup) } ?: products?.find { p -> hasLongDescription(p) }
                val topPromotion = product?.topPromotion
                if (topPromotion != null) {
                    state.copy(
                        promoDetails = ProductListViewModel.PromoDetails(
                            topPromotion.longDescription.takeUnless { p -> p.isNullOrBlank() },
                            topPromotion.endDate?.parseLocalDateTime()
                                ?.format(DateTimeFormatter.ofPattern("d MMMM", Locale.getDefault()))
                        ),
                    )
                } else state
            }
        }
    }

    /**
     * With no promo group id, this is false for every product, so only the third, description-only
     * search can pick a product.
     */
    private fun hasPromoGroup(product: Product, promoGroup: String?): Boolean {
        if (promoGroup == null) return false
        return product.topPromotion?.proGroupId?.contains(promoGroup) ?: return false
    }

    private fun hasLongDescription(product: Product): Boolean {
        return product.topPromotion?.longDescription?.isNotBlank() == true
    }
}
