/*
 * Holds the first sixteen arguments of a PromotedProductsCarouselKt.PromotedProductsCarousel call
 * and makes that call when invoked through the two-argument o_2 interface. It appends the first
 * invoke argument cast to i1.l_2 and the second cast to Integer, and returns the result. Every
 * field is final and set only by the constructor, so each invoke passes the same captured values
 * and only those two arguments vary between calls.
 */
package productdetail;

import Wh.ProductListId;

import Yf.a_2;
import Yf.o_2;
import Yf.p_2;

import androidx.compose.ui.d_2;

import i1.l_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class DialogParams implements o_2 {
    public final d_2 modifier;
    public final List items;
    public final String partnerStatusText;
    public final boolean enabled;
    public final ProductListId benefitVariant;
    public final Function1 offerSelectionState;
    public final p_2 onPartnerProductClick;
    public final Function1 onItemSelected;
    public final Function1 productListItems;
    public final a_2 savedStateSelector;
    public final Function1 productHighlightConfig;
    public final a_2 rootNavControllerHandler;
    public final Function1 onPromotedProductsDisplayed;
    /**
     * changed, changed1 and defaults are stored and forwarded exactly as received, after the other
     * captured values and before the invoke arguments.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * Stores each argument as given, with no copying or null checks, so items refers to the
     * caller's own List object.
     */
    public DialogParams(d_2 modifier, List items, String partnerStatusText, boolean enabled, ProductListId benefitVariant, Function1 offerSelectionState, p_2 onPartnerProductClick, Function1 onItemSelected, Function1 productListItems, a_2 savedStateSelector, Function1 productHighlightConfig, a_2 rootNavControllerHandler, Function1 onPromotedProductsDisplayed, int changed, int changed1, int defaults) {
        this.modifier = modifier;
        this.items = items;
        this.partnerStatusText = partnerStatusText;
        this.enabled = enabled;
        this.benefitVariant = benefitVariant;
        this.offerSelectionState = offerSelectionState;
        this.onPartnerProductClick = onPartnerProductClick;
        this.onItemSelected = onItemSelected;
        this.productListItems = productListItems;
        this.savedStateSelector = savedStateSelector;
        this.productHighlightConfig = productHighlightConfig;
        this.rootNavControllerHandler = rootNavControllerHandler;
        this.onPromotedProductsDisplayed = onPromotedProductsDisplayed;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // Argument order follows field declaration order. Several neighbours share a type, such as
        // the Function1 fields, so a reordering would still compile and silently misroute values.
        return PromotedProductsCarouselKt.PromotedProductsCarousel(this.modifier, this.items, this.partnerStatusText, this.enabled, this.benefitVariant, this.offerSelectionState, this.onPartnerProductClick, this.onItemSelected, this.productListItems, this.savedStateSelector, this.productHighlightConfig, this.rootNavControllerHandler, this.onPromotedProductsDisplayed, this.changed, this.changed1, this.defaults, (l_2) composer, (Integer) changedFlags);
    }
}
