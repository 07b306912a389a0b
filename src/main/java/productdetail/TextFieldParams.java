/*
 * Captures fifty-eight values at construction. On each two-argument o_2 invoke, it calls
 * ProductDetailContent with all of them in declaration order, followed by the first invoke
 * argument cast to i1.l_2 and the second cast to Integer, and returns that call's result. No field
 * is ever reassigned, so repeated invokes differ only in those two arguments. The class never
 * reads, checks or invokes the captured values itself; changing it safely means keeping three long
 * positional lists aligned: fields, constructor parameters and call arguments.
 */
package productdetail;

import Ah.g_2;

import Yf.a_2;
import Yf.o_2;
import Yf.p_2;

import Yi.c_2;

import app.meldalix.SelverelUseCase;
import app.product.feature.ReviewSortOrder;

import i1.l_2;

import gardetor.kv.GardetorUseCase;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TextFieldParams implements o_2 {
    /**
     * bounds and bounds2 have the same type and travel as the first two arguments. Swapping them
     * in the constructor call or in invoke would compile and silently exchange the values.
     */
    public final c_2.b_2 bounds;
    public final c_2.b_2 bounds2;
    /**
     * uiState and colorVariant are stored as references, so the callee sees their contents at each
     * invoke, not a snapshot taken at construction.
     */
    public final ProductDetailUiState uiState;
    public final ProductVariantsUIState colorVariant;
    /**
     * visible is a primitive boolean and cannot be null, unlike the boxed Float and Integer fields
     * further down.
     */
    public final boolean visible;
    public final double rating;
    /**
     * count and index are adjacent ints, so the compiler will not notice them being passed in the
     * wrong order; the same holds for the six changed ints at the end.
     */
    public final int count;
    public final int index;
    /**
     * The List fields are raw types, so nothing here checks element types. A wrong element is only
     * detected, if at all, where the callee reads it.
     */
    public final List productVariants;
    /**
     * lowerValue and upperValue are boxed Float objects and may be null. They are forwarded
     * without unboxing, so a null reaches ProductDetailContent unchanged.
     */
    public final Float lowerValue;
    public final Float upperValue;
    public final List productReviews;
    public final p_2 productReviewFeedback;
    public final g_2 selection;
    /**
     * selectedPosition is a boxed Integer, so null is a possible value and is forwarded as it is.
     */
    public final Integer selectedPosition;
    public final String movMoreInfoButtonText;
    public final List textToSpeak;
    public final List outOfStockNotificationShownProductIds;
    public final List pickUpPointOpeningHoursDay;
    public final ReviewSortOrder reviewSortOrder;
    public final List extraItems;
    public final SelverelUseCase selverelUseCase;
    /**
     * The captured callbacks from here on use several interfaces. a_2 has a no-argument invoke,
     * Function1 takes one argument and o_2 takes two, while p_2 and q_2 values are only passed
     * through.
     */
    public final a_2 checkoutStatusProvider;
    public final Function1 onLoyaltyBarcodeClicked;
    public final Function1 onNewsletterUpdatePressed;
    public final Function1 onNotifyBackInStockClicked;
    public final a_2 addItemToCartProvider;
    public final Function1 onPickUpPointsAvailabilityScheduleClicked;
    public final a_2 onLoyaltyBarcodeDismissed;
    public final Function1 onPickUpStoresOutOfStockHyperlinkClicked;
    public final Function1 onPickUpStoresFilterRowClicked;
    /**
     * priceDisplayProvider is the only q_2 and productReviewFeedback the only p_2, so misplacing
     * either one breaks compilation rather than misrouting silently.
     */
    public final Yf.q_2 priceDisplayProvider;
    public final a_2 postLoginNavigationProvider;
    public final a_2 showShippingCostsVolumeDiscountProvider;
    public final Function1 productGroupProvider;
    public final a_2 onNewsletterClosePressed;
    public final a_2 onNewsletterNewVersionAvailable;
    public final Function1 reviewFilterOptionsProvider;
    public final Function1 reviewItemsProvider;
    /**
     * onOldPriceClicked through pickUpStoresFilterByAvailabilityProvider are five consecutive a_2
     * values. Their relative order is not checked by the compiler and must mirror
     * ProductDetailContent's parameter list.
     */
    public final a_2 onOldPriceClicked;
    public final a_2 onPickUpStoresOutOfStockCheckboxClicked;
    public final a_2 pickUpStoresOutOfStockChecked;
    public final a_2 pickUpStoresFilterByPickUpTypeProvider;
    public final a_2 pickUpStoresFilterByAvailabilityProvider;
    public final boolean bundleEnabled;
    public final GardetorUseCase.BundleStateWrapper bundleState;
    /**
     * Two o_2 fields follow. The class itself also implements o_2, but these are separate objects
     * captured from the caller; they are only forwarded and never invoked here.
     */
    public final o_2 onPickUpStoresOutOfStockOpenAppClicked;
    public final o_2 selectWishlistProductContainsProvider;
    /**
     * The last four captured callbacks are consecutive Function1 values, another run the compiler
     * cannot order-check.
     */
    public final Function1 selectProductListIdProvider;
    public final Function1 setBrandsListValueProvider;
    public final Function1 setBrandCodesProvider;
    public final Function1 setCarbonEmissionDataVisibilityFlagProvider;
    /**
     * changed through changed5 are ints forwarded after every other captured value and before the
     * composer and flags. invoke does not alter them, so each call passes the numbers given at
     * construction.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;
    public final int changed4;
    public final int changed5;

    /**
     * Assigns each parameter to the field of the same name, with no validation or copying. The
     * parameter list, field list and invoke argument list share one order, and all three must
     * change together when ProductDetailContent's parameters change.
     */
    public TextFieldParams(c_2.b_2 bounds, c_2.b_2 bounds2, ProductDetailUiState uiState, ProductVariantsUIState colorVariant, boolean visible, double rating, int count, int index, List productVariants, Float lowerValue, Float upperValue, List productReviews, p_2 productReviewFeedback, g_2 selection, Integer selectedPosition, String movMoreInfoButtonText, List textToSpeak, List outOfStockNotificationShownProductIds, List pickUpPointOpeningHoursDay, ReviewSortOrder reviewSortOrder, List extraItems, SelverelUseCase selverelUseCase, a_2 checkoutStatusProvider, Function1 onLoyaltyBarcodeClicked, Function1 onNewsletterUpdatePressed, Function1 onNotifyBackInStockClicked, a_2 addItemToCartProvider, Function1 onPickUpPointsAvailabilityScheduleClicked, a_2 onLoyaltyBarcodeDismissed, Function1 onPickUpStoresOutOfStockHyperlinkClicked, Function1 onPickUpStoresFilterRowClicked, Yf.q_2 priceDisplayProvider, a_2 postLoginNavigationProvider, a_2 showShippingCostsVolumeDiscountProvider, Function1 productGroupProvider, a_2 onNewsletterClosePressed, a_2 onNewsletterNewVersionAvailable, Function1 reviewFilterOptionsProvider, Function1 reviewItemsProvider, a_2 onOldPriceClicked, a_2 onPickUpStoresOutOfStockCheckboxClicked, a_2 pickUpStoresOutOfStockChecked, a_2 pickUpStoresFilterByPickUpTypeProvider, a_2 pickUpStoresFilterByAvailabilityProvider, boolean bundleEnabled, GardetorUseCase.BundleStateWrapper bundleState, o_2 onPickUpStoresOutOfStockOpenAppClicked, o_2 selectWishlistProductContainsProvider, Function1 selectProductListIdProvider, Function1 setBrandsListValueProvider, Function1 setBrandCodesProvider, Function1 setCarbonEmissionDataVisibilityFlagProvider, int changed, int changed1, int changed2, int changed3, int changed4, int changed5) {
        this.bounds = bounds;
        this.bounds2 = bounds2;
        this.uiState = uiState;
        this.colorVariant = colorVariant;
        this.visible = visible;
        this.rating = rating;
        this.count = count;
        this.index = index;
        this.productVariants = productVariants;
        this.lowerValue = lowerValue;
        this.upperValue = upperValue;
        this.productReviews = productReviews;
        this.productReviewFeedback = productReviewFeedback;
        this.selection = selection;
        this.selectedPosition = selectedPosition;
        this.movMoreInfoButtonText = movMoreInfoButtonText;
        this.textToSpeak = textToSpeak;
        this.outOfStockNotificationShownProductIds = outOfStockNotificationShownProductIds;
        this.pickUpPointOpeningHoursDay = pickUpPointOpeningHoursDay;
        this.reviewSortOrder = reviewSortOrder;
        this.extraItems = extraItems;
        this.selverelUseCase = selverelUseCase;
        this.checkoutStatusProvider = checkoutStatusProvider;
        this.onLoyaltyBarcodeClicked = onLoyaltyBarcodeClicked;
        this.onNewsletterUpdatePressed = onNewsletterUpdatePressed;
        this.onNotifyBackInStockClicked = onNotifyBackInStockClicked;
        this.addItemToCartProvider = addItemToCartProvider;
        this.onPickUpPointsAvailabilityScheduleClicked = onPickUpPointsAvailabilityScheduleClicked;
        this.onLoyaltyBarcodeDismissed = onLoyaltyBarcodeDismissed;
        this.onPickUpStoresOutOfStockHyperlinkClicked = onPickUpStoresOutOfStockHyperlinkClicked;
        this.onPickUpStoresFilterRowClicked = onPickUpStoresFilterRowClicked;
        this.priceDisplayProvider = priceDisplayProvider;
        this.postLoginNavigationProvider = postLoginNavigationProvider;
        this.showShippingCostsVolumeDiscountProvider = showShippingCostsVolumeDiscountProvider;
        this.productGroupProvider = productGroupProvider;
        this.onNewsletterClosePressed = onNewsletterClosePressed;
        this.onNewsletterNewVersionAvailable = onNewsletterNewVersionAvailable;
        this.reviewFilterOptionsProvider = reviewFilterOptionsProvider;
        this.reviewItemsProvider = reviewItemsProvider;
        this.onOldPriceClicked = onOldPriceClicked;
        this.onPickUpStoresOutOfStockCheckboxClicked = onPickUpStoresOutOfStockCheckboxClicked;
        this.pickUpStoresOutOfStockChecked = pickUpStoresOutOfStockChecked;
        this.pickUpStoresFilterByPickUpTypeProvider = pickUpStoresFilterByPickUpTypeProvider;
        this.pickUpStoresFilterByAvailabilityProvider = pickUpStoresFilterByAvailabilityProvider;
        this.bundleEnabled = bundleEnabled;
        this.bundleState = bundleState;
        this.onPickUpStoresOutOfStockOpenAppClicked = onPickUpStoresOutOfStockOpenAppClicked;
        this.selectWishlistProductContainsProvider = selectWishlistProductContainsProvider;
        this.selectProductListIdProvider = selectProductListIdProvider;
        this.setBrandsListValueProvider = setBrandsListValueProvider;
        this.setBrandCodesProvider = setBrandCodesProvider;
        this.setCarbonEmissionDataVisibilityFlagProvider = setCarbonEmissionDataVisibilityFlagProvider;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
        this.changed4 = changed4;
        this.changed5 = changed5;
    }

    /**
     * Returns whatever ProductDetailContent returns. composer must be an i1.l_2 and changedFlags
     * an Integer; any other type throws ClassCastException at the cast, before
     * ProductDetailContent runs.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        return ProductDetailScreenKt.ProductDetailContent(this.bounds, this.bounds2, this.uiState, this.colorVariant, this.visible, this.rating, this.count, this.index, this.productVariants, this.lowerValue, this.upperValue, this.productReviews, this.productReviewFeedback, this.selection, this.selectedPosition, this.movMoreInfoButtonText, this.textToSpeak, this.outOfStockNotificationShownProductIds, this.pickUpPointOpeningHoursDay, this.reviewSortOrder, this.extraItems, this.selverelUseCase, this.checkoutStatusProvider, this.onLoyaltyBarcodeClicked, this.onNewsletterUpdatePressed, this.onNotifyBackInStockClicked, this.addItemToCartProvider, this.onPickUpPointsAvailabilityScheduleClicked, this.onLoyaltyBarcodeDismissed, this.onPickUpStoresOutOfStockHyperlinkClicked, this.onPickUpStoresFilterRowClicked, this.priceDisplayProvider, this.postLoginNavigationProvider, this.showShippingCostsVolumeDiscountProvider, this.productGroupProvider, this.onNewsletterClosePressed, this.onNewsletterNewVersionAvailable, this.reviewFilterOptionsProvider, this.reviewItemsProvider, this.onOldPriceClicked, this.onPickUpStoresOutOfStockCheckboxClicked, this.pickUpStoresOutOfStockChecked, this.pickUpStoresFilterByPickUpTypeProvider, this.pickUpStoresFilterByAvailabilityProvider, this.bundleEnabled, this.bundleState, this.onPickUpStoresOutOfStockOpenAppClicked, this.selectWishlistProductContainsProvider, this.selectProductListIdProvider, this.setBrandsListValueProvider, this.setBrandCodesProvider, this.setCarbonEmissionDataVisibilityFlagProvider, this.changed, this.changed1, this.changed2, this.changed3, this.changed4, this.changed5, (l_2) composer, (Integer) changedFlags);
    }
}
