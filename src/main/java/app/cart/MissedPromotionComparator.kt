package app.cart

import com.gartetra.asw.consumer2.network.model.product.MissedPromotion

/** Highest priority first; a promotion without priority comes last. */
class MissedPromotionComparator : Comparator<MissedPromotion> {
    override fun compare(o1: MissedPromotion, o2: MissedPromotion): Int = compareValues(o2.priority, o1.priority)
}
