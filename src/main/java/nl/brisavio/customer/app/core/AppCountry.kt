/*
 * Lists the supported country and language pairs and maps an environment back to its entry.
 */
package nl.brisavio.customer.app.core

import com.gartetra.asw.consumer2.lang.locale.SupportedEnvironment

/** The countries and languages the app serves. */
enum class AppCountry(val environment: SupportedEnvironment) {
    NL(SupportedEnvironment(lang = "nl", country = "NL")),
    BE_NL(SupportedEnvironment(lang = "nl", country = "BE")),
    BE_FR(SupportedEnvironment(lang = "fr", country = "BE"));

    companion object {
        /**
         * Matches on equality of the whole environment; a pair that is not listed gives null.
         */
        fun fromEnvironment(environment: SupportedEnvironment): AppCountry? =
            entries.firstOrNull { it.environment == environment }
    }
}
