package gardetor

import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Gardetor's analytics: posts the app's events (as the configured client) as JSON to
 * {GardetorAnalyticsBaseUrl}events. A failed post is logged nowhere and changes nothing in the app.
 */
class GardetorAnalyticsRepository(
    private val baseUrl: String,
    private val httpClient: OkHttpClient = OkHttpClient(),
) {

    enum class EventType { CHECKOUT }

    enum class ScreenType { CART }

    /** An event about an order or cart, ref naming it (e.g. the placed order's code). */
    suspend fun trackEvent(client: String, event: EventType, ref: String) =
        post(mapOf("client" to client, "event" to event.name.lowercase(), "ref" to ref))

    /** The products of the cart shown on a screen, with their quantities. */
    suspend fun trackBasketList(client: String, screen: ScreenType, cart: Cart?) =
        post(
            mapOf(
                "client" to client,
                "event" to "basket_list",
                "screen" to screen.name.lowercase(),
                "products" to cart?.entries.orEmpty().mapNotNull { entry ->
                    entry.product?.code?.let { mapOf("code" to it, "quantity" to (entry.quantity ?: 0L)) }
                },
            )
        )

    private suspend fun post(body: Map<String, Any>): Boolean = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(baseUrl.trimEnd('/') + "/events")
            .post(Gson().toJson(body).toRequestBody("application/json".toMediaType()))
            .build()
        runCatching { httpClient.newCall(request).execute().use { it.isSuccessful } }.getOrDefault(false)
    }
}
