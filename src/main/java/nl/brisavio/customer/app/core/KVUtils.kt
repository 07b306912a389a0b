package nl.brisavio.customer.app.core

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import app.di.AppConfigKey
import com.gartetra.asw.consumer2.app.ConsumerApp

/** Small helpers over the app's configuration: settings, feature flags, image URLs, the User-Agent. */
object KVUtils {

    private fun app(context: Context?): ConsumerApp =
        (context?.applicationContext as? ConsumerApp) ?: ConsumerApp.get()

    /** The configuration's string for [key]; empty when it is not set. */
    fun getConfigString(context: Context?, key: AppConfigKey): String =
        app(context).getConfigurationString(key.name).orEmpty()

    /** A flag of the configuration: only a Boolean true switches it on. */
    fun isFeatureEnabled(context: Context?, key: AppConfigKey): Boolean =
        app(context).getConfigurationValue<Any>(key.name) == true

    /**
     * The full URL of an image: absolute http(s) URLs stay as they are, a path gets the configured
     * image base (its "{lang}" replaced by the language code) in front; empty for no path.
     */
    fun getImageUrl(context: Context?, imageUrl: String?): String {
        if (imageUrl != null && imageUrl.startsWith("http")) return imageUrl
        if (imageUrl.isNullOrBlank()) return ""
        val baseUrl = getConfigString(context, AppConfigKey.BaseUrlImages)
        val langBasedBaseUrl =
            if (!TextUtils.isEmpty(baseUrl)) baseUrl.replace("{lang}", CoreDefaults.getLanguageCode()) else baseUrl
        return "$langBasedBaseUrl$imageUrl"
    }

    fun resolveImageUrl(context: Context?, imageUrl: String?): String = getImageUrl(context, imageUrl)

    fun buildImageUrl(context: Context?, imageUrl: String?): String = getImageUrl(context, imageUrl)

    /** A text as it is shown; null shows as nothing. */
    fun formatText(text: String?): String = text.orEmpty()

    fun toDisplayText(text: String?): String = formatText(text)

    /** A grid with one column per item, so that the items share one row. */
    fun createLayoutManager(context: Context, itemCount: Int): GridLayoutManager =
        GridLayoutManager(context, itemCount.coerceAtLeast(1))

    /**
     * A link back from a payment on the web (under one of the configured payment return URLs): the
     * main activity opens it as a web page over checkout.
     */
    fun isWebLink(context: Context?, url: String?): Boolean {
        val returnUrls = app(context).getConfigurationValue<Any>(AppConfigKey.PaymentReturnUrls.name) as? List<*> ?: return false
        return url != null && returnUrls.any { it is String && it.isNotEmpty() && url.startsWith(it, ignoreCase = true) }
    }

    /** The User-Agent the app sends: app, version, build, Android version and device. */
    fun getUserAgent(): String {
        val app = ConsumerApp.get()
        return "${app.packageName}/${app.buildName} (${app.buildVersion}; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
    }

    fun userAgent(): String = getUserAgent()
}
