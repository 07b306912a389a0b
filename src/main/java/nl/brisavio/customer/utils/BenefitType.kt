/*
 * Turns a string into a PromoType by comparing it with the values stored under the default country
 * in the NavigationUrlPath config map.
 */
package nl.brisavio.customer.utils

import android.content.Context
import app.di.AppConfigKey
import app.di.PromoType
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.getDefaultCountry

fun String.toBenefitType(context: Context): PromoType {
    val urlPath = KVApp.getConfigValue<Any>(context, AppConfigKey.NavigationUrlPath) as Map<*, *>?

    return urlPath?.let {
        val benefitTypes = it[getDefaultCountry()] as Map<*, *>
        // A string matching neither entry, or a missing config map, gives UNSPECIFIED.
        when {
            this == benefitTypes["EXTRA_KORTING"] -> PromoType.EXTRA_KORTING
            this == benefitTypes["BABY_CLUB"] -> PromoType.BABYVORDEEL
            else -> PromoType.UNSPECIFIED
        }
    } ?: PromoType.UNSPECIFIED
}
