package app.di

import com.gartetra.asw.consumer2.lang.locale.SupportedEnvironment
import java.util.Locale
import nl.brisavio.customer.app.core.AppCountry

/**
 * Returns the [AppCountry] corresponding to a [StoreRegion]; for [StoreRegion.kvb] the country depends on the
 * language of the provided locale.
 * @param locale The current app locale.
 * @return The corresponding [AppCountry] for this region.
 * @see AppCountry
 * @see StoreRegion
 */
fun StoreRegion.toAppCountry(locale: Locale): AppCountry {
    return when (this) {
        StoreRegion.kvn -> AppCountry.NL
        // Only the language "fr", in any case, gives BE_FR, and every other language gives BE_NL.
        // The locale's country part is ignored.
        StoreRegion.kvb -> if (locale.language.equals("fr", ignoreCase = true)) {
            AppCountry.BE_FR
        } else {
            AppCountry.BE_NL
        }
    }
}

/**
 * Returns the supported environments of the countries of this region,
 * or of all countries when the region is null.
 */
fun StoreRegion?.toSupportedEnvironments(): List<SupportedEnvironment> {
    val appCountries: List<AppCountry> = when (this) {
        StoreRegion.kvn -> listOf(AppCountry.NL)
        StoreRegion.kvb -> listOf(AppCountry.BE_NL, AppCountry.BE_FR)
        // A null region yields the environment of every country, in AppCountry.entries order.
        null -> AppCountry.entries
    }

    return appCountries.map {
        it.environment
    }
}
