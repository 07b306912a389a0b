/*
 * Packs nine values fixed at construction so a later single-argument invoke can forward them to
 * KVPromotionsCarouselKt.addPromotionItems. The constructor stores each value in a public final
 * field. invoke reads the fields back in declaration order and adds its own argument, cast to x_2,
 * as the tenth and last parameter. It returns whatever addPromotionItems returns, unchanged.
 */
package app.ui.common;

import L0.x_2;

import Yf.o_2;
import Yf.s_2;

import com.gartetra.asw.consumer2.network.model.promotion.CategoryPromotions;

import java.util.List;

import kotlin.jvm.functions.Function1;

import o2.r_2;

public final class CategoryPromotionsLambda implements Function1 {

    public final List promotions;
    public final CategoryPromotions categoryPromotions;
    public final s_2 lazyState;
    public final o_2 headerSlot;
    public final Function1 onItemClick;
    public final boolean isExpanded;
    public final Function1 onToggle;
    public final o_2 bodySlot;
    public final r_2 scrollState;

    // Adresa: app.ui.common.CategoryPromotionsLambda
    // Rol: retine valorile capturate
    public CategoryPromotionsLambda(List promotions, CategoryPromotions categoryPromotions, s_2 lazyState,
            o_2 headerSlot, Function1 onItemClick, boolean isExpanded, Function1 onToggle,
            o_2 bodySlot, r_2 scrollState) {
        // These are plain reference stores with no copying, so the list is held by reference. The
        // fields are final, so every invoke on one instance passes the same references.
        this.promotions = promotions;
        this.categoryPromotions = categoryPromotions;
        this.lazyState = lazyState;
        this.headerSlot = headerSlot;
        this.onItemClick = onItemClick;
        this.isExpanded = isExpanded;
        this.onToggle = onToggle;
        this.bodySlot = bodySlot;
        this.scrollState = scrollState;
    }

    // Adresa: app.ui.common.CategoryPromotionsLambda.invoke
    // Rol: apeleaza functia cu valorile capturate
    @Override
    public final Object invoke(Object scope) {
        List promotionsList = this.promotions;
        CategoryPromotions categoryPromotionsObj = this.categoryPromotions;
        s_2 bannerTracker = this.lazyState;
        o_2 slot1 = this.headerSlot;
        Function1 action1 = this.onItemClick;
        boolean boolExpanded = this.isExpanded;
        Function1 action2 = this.onToggle;
        o_2 slot2 = this.bodySlot;
        r_2 pointer1 = this.scrollState;
        // Arguments are matched by position, so any reordering here must follow the target's
        // parameter list. A scope of a type other than x_2 makes the cast throw ClassCastException
        // before the call, while null passes through the cast.
        return KVPromotionsCarouselKt.addPromotionItems(promotionsList, categoryPromotionsObj, bannerTracker, slot1,
                action1, boolExpanded, action2, slot2, pointer1, (x_2) scope);
    }
}
