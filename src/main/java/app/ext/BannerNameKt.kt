/*
 * Derives name strings from a GandalfComponent. resolveLayoutKey picks a prefix from the login
 * state and a suffix from the layout, falling back to a name built from the title. bannerName
 * builds its name from the title alone.
 */
package app.ext

import app.ui.gandalf.CustomerLoginState
import com.gartetra.aswgandalf.model.GandalfComponent
import app.promo.layout.PromoLayout

fun GandalfComponent.resolveLayoutKey(index: Int): String? {
    // Any state other than the baby-club member state, including null, gives the rewards prefix.
    val customLoginState =
        if (gandalfState == CustomerLoginState.BABY_CLUB_MEMBER.state) "baby_club" else "rewards"
    return when (layout) {
        PromoLayout.DEFAULT.key -> null
        PromoLayout.MISSING_POINTS.key -> "${customLoginState}_points"
        PromoLayout.FREE_PRODUCTS.key -> "${customLoginState}_gratis"
        PromoLayout.DONATE_POINTS.key -> "${customLoginState}_carroussel"
        else -> {
            // A null title gives null.
            title?.let {
                "membercorner_${
                    it.lowercase().replace(" ", "_").replace("[^A-Za-z0-9]".toRegex(), "")
                }_carroussel"
            }
        }
    }
}

fun GandalfComponent.bannerName(): String? {
    return title?.let {
        "membercorner_${
            it.lowercase().replace(" ", "_").replace("[^A-Za-z0-9]".toRegex(), "")
        }_banner"
    }
}
