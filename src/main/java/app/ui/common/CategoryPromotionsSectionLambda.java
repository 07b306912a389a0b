/*
 * Holds twelve values fixed at construction and, when invoked with two arguments, forwards them to
 * KVPromotionsCarouselKt.carouselEntry. The stored values go first in declaration order. The two
 * call-time arguments come last: the first cast to l_2, the second cast to Integer. The result of
 * carouselEntry is returned unchanged, so this class adds no logic of its own between the caller
 * and the target.
 */
package app.ui.common;

import Yf.o_2;
import Yf.s_2;

import androidx.compose.ui.d_2;

import com.gartetra.asw.consumer2.network.model.promotion.CategoryPromotions;

import i1.l_2;

import java.util.List;

import kotlin.jvm.functions.Function1;

import o2.r_2;

public final class CategoryPromotionsSectionLambda implements o_2 {

    public final d_2 modifier;
    public final List promotions;
    public final CategoryPromotions categoryPromotions;
    public final r_2 scrollState;
    public final boolean isSticky;
    public final Function1 onPageChange;
    public final o_2 firstSlot;
    public final o_2 secondSlot;
    public final Function1 onSelect;
    public final s_2 state;
    public final int startIndex;
    public final int endIndex;

    // Adresa: app.ui.common.CategoryPromotionsSectionLambda
    // Rol: retine valorile capturate
    public CategoryPromotionsSectionLambda(d_2 modifier, List promotions, CategoryPromotions categoryPromotions,
            r_2 scrollState, boolean isSticky, Function1 onPageChange,
            o_2 firstSlot, o_2 secondSlot, Function1 onSelect,
            s_2 state, int startIndex, int endIndex) {
        // Each parameter lands in the field of the same name. The two trailing ints are stored as
        // given, with no range or ordering checks here, so whatever startIndex and endIndex mean
        // is decided by carouselEntry.
        this.modifier = modifier;
        this.promotions = promotions;
        this.categoryPromotions = categoryPromotions;
        this.scrollState = scrollState;
        this.isSticky = isSticky;
        this.onPageChange = onPageChange;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
        this.onSelect = onSelect;
        this.state = state;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    // Adresa: app.ui.common.CategoryPromotionsSectionLambda.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object composer, Object changed) {
        d_2 mod1 = this.modifier;
        List list1 = this.promotions;
        CategoryPromotions promo1 = this.categoryPromotions;
        r_2 pointer1 = this.scrollState;
        boolean b1 = this.isSticky;
        Function1 action1 = this.onPageChange;
        o_2 action2 = this.firstSlot;
        o_2 action3 = this.secondSlot;
        Function1 action4 = this.onSelect;
        s_2 tracker1 = this.state;
        int i1 = this.startIndex;
        int i2 = this.endIndex;
        // Forwarding is positional: onPageChange and onSelect are both Function1, and firstSlot
        // and secondSlot are both o_2. Swapping either pair would still compile, so keep the order
        // aligned with carouselEntry. A changed value that is not an Integer fails the cast with
        // ClassCastException.
        return KVPromotionsCarouselKt.carouselEntry(mod1, list1, promo1, pointer1, b1, action1, action2, action3,
                action4, tracker1, i1, i2, (l_2) composer, (Integer) changed);
    }
}
