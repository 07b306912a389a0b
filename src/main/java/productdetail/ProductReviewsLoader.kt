/*
 * Reacts to each product UI state emission by writing it into the view model's uiState, notifying
 * selverelHelper, and loading review statistics into reviewsState. The review fetch runs only when
 * the product code differs from the code already stored in reviewsState, so repeated emissions for
 * the same product reuse the earlier result.
 */
package productdetail

import app.di.AppConfigKey
import app.ext.isNonPharmacyNonLoyalty
import app.offers.ProductUiState
import kotlinx.coroutines.flow.update
import com.gartetra.asw.consumer2.app.ConsumerApp

/**
 * Updates the UI state for a loaded product and fetches its reviews from the repository.
 */
internal class ProductReviewsLoader(private val viewModel: ProductDetailViewModel) {

    /**
     * Invoked per product emission; updates uiState, notifies the Selverel helper and refreshes
     * reviewsState. A null state clears the product and still ends the progress indicator.
     */
    suspend operator fun invoke(productUiState: ProductUiState?) {
        val product = productUiState?.product

        // Check if product selverel supported in PDP
        val topPromotion = product?.topPromotion
        // True only when the product itself has selverelEnabled set to true and the
        // ShowSelveRelInPDP configuration value equals the Boolean true; a missing or non-Boolean
        // value gives false.
        val isSelverelPdpEnabled =
            product?.selverelEnabled == true &&
                    ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.ShowSelveRelInPDP.name) == true

        // Runs for null input as well, so a cleared product still turns isInProgress off and
        // resets topPromotion and showSelverel.
        viewModel.uiState.update {
            it.copy(
                productUiState = productUiState,
                isInProgress = false,
                topPromotion = topPromotion,
                showSelverel = isSelverelPdpEnabled,
            )
        }

        product?.apply {
            viewModel.selverelHelper.onProductLoaded()
        }

        val productCode = product?.code
        // When both codes are null they compare equal and nothing is fetched. When the fetch
        // returns null, reviewsState keeps its old code, so the next emission for this product
        // tries again.
        if (productCode != viewModel.reviewsState.value?.code) {
            if (product.isNonPharmacyNonLoyalty) {
                if (!productCode.isNullOrBlank()) {
                    // Only the first result is used; an empty result list leaves reviewsState
                    // unchanged.
                    viewModel.reviewsRepository.fetchReviews(productCode)?.results?.firstOrNull()?.let { productReview ->
                        viewModel.reviewsState.update {
                            // Absent rollup values fall back to zero or empty. For example,
                            // ratingCount 3 gives hasReviews true and reviewCount 3, while a null
                            // rollup gives hasReviews false, a rating of 0f and an empty
                            // histogram.
                            ProductReviewsUiState(
                                code = productCode,
                                hasReviews = (productReview.rollup?.ratingCount ?: 0) > 0,
                                averageRating = productReview.rollup?.averageRating ?: 0f,
                                reviewCount = productReview.rollup?.ratingCount ?: 0,
                                recommendedRatio = productReview.rollup?.recommendedRatio ?: 0f,
                                ratingHistogram = productReview.rollup?.ratingHistogram ?: listOf(),
                                priceRatio = productReview.rollup?.properties?.find { it.key == "priceratio" }?.let { ratioProperty ->
                                    ratioProperty.value
                                },
                                easeOfUse = productReview.rollup?.properties?.find { it.key == "easeofuse" }?.let { easeOfUse ->
                                    easeOfUse.value
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
