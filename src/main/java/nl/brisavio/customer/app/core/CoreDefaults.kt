package nl.brisavio.customer.app.core

import android.content.Context
import app.di.AppConfigKey
import com.gartetra.asw.consumer2.app.ConsumerApp

/**
 * App-wide defaults for code that has no context or app at hand: the running app as a Context,
 * the current language (which also names the language tree of the configuration), the country
 * and the shop's base URL. The callers know these under several names.
 */
object CoreDefaults {

    private val app: ConsumerApp
        get() = ConsumerApp.get()

    /** The current country: the chosen environment, else the first supported one; NL when none matches. */
    private val country: AppCountry
        get() = AppCountry.fromEnvironment(app.currentEnvironment ?: app.supportedLanguage.first()) ?: AppCountry.NL

    fun instance(): Context = app
    fun get(): Context = app
    fun context(): Context = app
    fun appContext(): Context = app
    fun applicationContext(): Context = app

    /** The language code, "nl" or "fr". */
    fun getLanguageCode(): String = country.environment.lang
    fun languageCode(): String = getLanguageCode()
    fun defaultLanguage(): String = getLanguageCode()

    /** The configuration's language tree for the current language. */
    fun configSource(): String = getLanguageCode()
    fun configContext(): String = getLanguageCode()
    fun configurationTree(): String = getLanguageCode()
    fun current(): String = getLanguageCode()

    /** The country code, "NL" or "BE". */
    fun countryCode(): String = country.environment.country.orEmpty()

    fun getBaseUrl(): String = app.getConfigurationString(AppConfigKey.BaseUrl.name).orEmpty()
}

/** The key of the current country in the configuration's per-country maps ("NL", "BE"). */
fun getDefaultCountry(): String = CoreDefaults.countryCode()
