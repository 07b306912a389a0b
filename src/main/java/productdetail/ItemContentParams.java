/*
 * Holds the first fourteen arguments of a
 * LoyaltyAddToCartBecomeMemberScreenKt.showBecomeMemberScreen call and makes that call when
 * invoked through the two-argument o_2 interface. It appends the first invoke argument cast to
 * i1.l_2 and the second cast to Integer, and returns the result. Every field is final, so each
 * invoke passes the same captured values.
 */
package productdetail;

import Yf.a_2;
import Yf.o_2;

import androidx.compose.ui.d_2;

import app.enrollment.BecomeMemberState;

import i1.l_2;

import kotlin.jvm.functions.Function1;

public final class ItemContentParams implements o_2 {
    public final d_2 modifier;
    /**
     * state is kept as a reference to the caller's BecomeMemberState, not a copy, so the callee
     * sees its contents as they are at invoke time.
     */
    public final BecomeMemberState state;
    public final Function1 productNameSelector;
    public final Function1 stockQuantitySelector;
    /**
     * Five a_2 values sit in a row here. The compiler cannot catch them being reordered, so their
     * order must keep matching showBecomeMemberScreen's parameters.
     */
    public final a_2 productRatingSelector;
    public final a_2 productTypeMeta;
    public final a_2 productImageProvider;
    public final a_2 placeholderProvider;
    public final a_2 buttonTextProvider;
    public final Function1 premiumOfferPriceSelector;
    public final a_2 bonusPointsRuleSelector;
    public final int changed;
    public final int changed1;
    public final int defaults;

    public ItemContentParams(d_2 modifier, BecomeMemberState state, Function1 productNameSelector, Function1 stockQuantitySelector, a_2 productRatingSelector, a_2 productTypeMeta, a_2 productImageProvider, a_2 placeholderProvider, a_2 buttonTextProvider, Function1 premiumOfferPriceSelector, a_2 bonusPointsRuleSelector, int changed, int changed1, int defaults) {
        this.modifier = modifier;
        this.state = state;
        this.productNameSelector = productNameSelector;
        this.stockQuantitySelector = stockQuantitySelector;
        this.productRatingSelector = productRatingSelector;
        this.productTypeMeta = productTypeMeta;
        this.productImageProvider = productImageProvider;
        this.placeholderProvider = placeholderProvider;
        this.buttonTextProvider = buttonTextProvider;
        this.premiumOfferPriceSelector = premiumOfferPriceSelector;
        this.bonusPointsRuleSelector = bonusPointsRuleSelector;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        return LoyaltyAddToCartBecomeMemberScreenKt.showBecomeMemberScreen(this.modifier, this.state, this.productNameSelector, this.stockQuantitySelector, this.productRatingSelector, this.productTypeMeta, this.productImageProvider, this.placeholderProvider, this.buttonTextProvider, this.premiumOfferPriceSelector, this.bonusPointsRuleSelector, this.changed, this.changed1, this.defaults, (l_2) composer, (Integer) changedFlags);
    }
}
