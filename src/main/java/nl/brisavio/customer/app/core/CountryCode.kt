package nl.brisavio.customer.app.core

import com.gartetra.asw.consumer2.app.ConsumerApp

/** The country of the environment the app runs in ("NL", "BE"); NL until one is chosen. */
fun getCountryCode(): String =
    ConsumerApp.get().currentEnvironment?.country ?: AppCountry.NL.environment.country.orEmpty()
