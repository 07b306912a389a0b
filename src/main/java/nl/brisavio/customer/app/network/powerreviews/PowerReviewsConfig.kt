package nl.brisavio.customer.app.network.powerreviews

import android.content.Context
import app.di.AppConfigKey
import com.gartetra.asw.consumer2.app.ConsumerApp

/**
 * The shop's account at the reviews service, from the configuration: the merchant (the page id
 * the write service takes), the key the display service asks for, the locale, and where the
 * display and write services are (settings "PowerReviewsUrl" and "PowerReviewsWriteUrl").
 */
data class PowerReviewsConfig(
    val pageId: String,
    val apiKey: String,
    val locale: String,
    val displayUrl: String?,
    val writeUrl: String?,
) {
    companion object {
        /** Null when the merchant or the key is not configured. */
        fun create(context: Context): PowerReviewsConfig? {
            val app = context.applicationContext as? ConsumerApp ?: return null
            val merchant = app.getConfigurationString(AppConfigKey.PowerReviewsMerchant.name) ?: return null
            val apiKey = app.getConfigurationString(AppConfigKey.PowerReviewsApiKey.name) ?: return null
            val environment = app.currentEnvironment ?: app.supportedLanguage.first()
            return PowerReviewsConfig(
                pageId = merchant,
                apiKey = apiKey,
                locale = environment.code ?: environment.lang,
                displayUrl = app.getConfigurationString("PowerReviewsUrl"),
                writeUrl = app.getConfigurationString("PowerReviewsWriteUrl"),
            )
        }
    }
}
