/*
 * Stand-in for the shop's servers, which can't be had here: the OCC-style commerce API under
 * /v2/{baseSiteId}/, its OAuth server (/authorizationserver/oauth/token) and the remote app config
 * (/v2/{baseSiteId}/configurations?key=AppConfiguration) and the CMS pages (/gandalf/{page}.json). An HTTP server on 127.0.0.1 that answers from state kept in memory, seeded
 * from the JSON files in stubs/server/data; started by tests and by the start command.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.interfaces.RSAPublicKey
import java.util.Base64
import javax.crypto.Cipher
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * One request: path parameters, query and form parameters (decoded), raw query values, every value
 * of a repeated query parameter, the body as text, signed-in user.
 */
class Call(
    val params: Map<String, String>,
    val query: Map<String, String>,
    val rawQuery: Map<String, String>,
    val form: Map<String, String>,
    val uid: String?,
    val queries: Map<String, List<String>> = emptyMap(),
    val body: String = "",
    val headers: Map<String, String> = emptyMap(),
)

/** A null body is sent as no body. */
class Reply(val status: Int, val body: Any?, val headers: Map<String, String> = emptyMap())

/** Thrown by a handler to answer [reply] at once (a missing login, an unknown cart). */
class Refused(val reply: Reply) : Exception()

/** OCC error body: {"errors":[{"type","message"}]}. */
fun occError(status: Int, type: String, message: String) =
    Reply(status, mapOf("errors" to listOf(mapOf("type" to type, "message" to message))))

class ShopServer(
    private val requestedPort: Int = 0,
    private val dataDir: File = File("stubs/server/data"),
) {
    /** When set, every path answers 503. */
    @Volatile var maintenance = false

    private var server: HttpServer? = null
    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /**
     * The web shop's address, whose links the app opens: the same answers over TLS, on the next port (any free one for 0).
     * Started at first use, once the JVM's TLS provider is in place (under Robolectric, its Conscrypt, set up for a test).
     */
    /** Every path, over HTTP and TLS alike. */
    private val handler = HttpHandler { exchange -> exchange.use { send(it, answer(it)) } }

    private val tls = lazy {
        HttpsServer.create(InetSocketAddress("127.0.0.1", if (requestedPort == 0) 0 else requestedPort + 1), 0).apply {
            httpsConfigurator = HttpsConfigurator(tlsContext())
            createContext("/", handler)
            start()
        }
    }
    val shopUrl: String get() = "https://127.0.0.1:${tls.value.address.port}"

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    val users = Users(read(dataDir, "users.json").asJsonArray.map { it.asJsonObject })
    private val configs = read(dataDir, "config.json").asJsonObject
    private val catalog = Catalog(
        read(dataDir, "categories.json").asJsonObject,
        read(dataDir, "products.json").asJsonArray.map { it.asJsonObject },
    )
    /** The marketplace's sellers, by id. */
    private val shops = read(dataDir, "shops.json").asJsonArray.map { it.asJsonObject }
    private val carts = Carts(users, catalog, read(dataDir, "vouchers.json").asJsonArray.map { it.asJsonObject },
        read(dataDir, "cartpromotions.json").asJsonArray.map { it.asJsonObject }, shops)
    val orders = Orders(users, carts)
    private val payments = Payments(users, carts, orders, read(dataDir, "giftcards.json").asJsonArray.map { it.asJsonObject })
    private val wishlists = Wishlists(users, catalog)
    val productInterests = ProductInterests(users, catalog)
    private val bundles = Bundles(read(dataDir, "bundles.json").asJsonObject, catalog)
    private val stores = Stores(read(dataDir, "stores.json").asJsonArray.map { it.asJsonObject })
    private val delivery = Delivery(carts, stores)
    private val promotions = Promotions(read(dataDir, "promotions.json").asJsonObject)
    val reviews = configs.getAsJsonObject("AppConfiguration").let {
        Reviews(read(dataDir, "reviews.json").asJsonObject, it.str("PowerReviewsMerchant"), it.str("PowerReviewsApiKey"))
    }
    private val loyalty = Loyalty(users)
    private val forms = Forms(read(dataDir, "forms.json").asJsonArray.map { it.asJsonObject }, users)
    val gandalf = Gandalf(File(dataDir, "gandalf"), catalog, read(dataDir, "components.json").asJsonArray.map { it.asJsonObject })
    private val offers = Offers(users, read(dataDir, "offers.json").asJsonObject)
    /** The reasons a customer can give when writing to a seller, by type. */
    private val reasons = read(dataDir, "reasons.json").asJsonObject
    private val consents = Consents(users)
    private val family = Family(users)
    val gardetorAnalytics = GardetorAnalytics()

    /** Access token -> user id ("" for a guest token); refresh token -> user id. */
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()

    private class Route(val method: String, pattern: String, val api: Boolean, val handle: (Call) -> Reply) {
        val segments = pattern.split('/')
    }

    private val routes = listOf(
        Route("POST", "authorizationserver/oauth/token", false, ::token),
        Route("GET", "configurations", true, ::config),
        Route("GET", "catalogs/{catalogId}/{catalogVersionId}/categories/{id}", true) { catalog.hierarchy(it.params) },
        Route("GET", "catalogs/categories/{id}", true) { catalog.hierarchy(it.params) },
        Route("GET", "catalogs/{catalogId}/{catalogVersionId}/brands", true) { catalog.brands(it.query["codes"].orEmpty()) },
        Route("GET", "categories/{code}", true) { catalog.category(it.params.getValue("code")) },
        Route("GET", "categories/{code}/products", true) { catalog.categoryProducts(it.params.getValue("code")) },
        Route("GET", "products/search", true) { catalog.search(it, null) },
        Route("GET", "search", true) { catalog.search(it, it.query["categoryCode"]) },
        Route("GET", "products/{code}", true) { catalog.product(it.params.getValue("code")) },
        Route("GET", "products", true) { catalog.products(it.query["codes"].orEmpty()) },
        Route("GET", "marketplace/shops/{shopId}", true) { call ->
            shops.firstOrNull { it.str("id") == call.params.getValue("shopId") }?.let { Reply(200, it) }
                ?: occError(404, "UnknownIdentifierError", "Shop not found")
        },
        Route("GET", "selverel/{productCode}", true) { catalog.shades(it.params.getValue("productCode")) },
        Route("GET", "users/{userId}", true, users::user),
        Route("DELETE", "users/{userId}", true, users::delete),
        Route("PUT", "users/{userId}/login", true, users::changeLogin),
        Route("PUT", "users/{userId}/password", true, users::changePassword),
        Route("POST", "users", true, users::register),
        Route("POST", "forgottenpasswordtokens", true, users::forgottenPassword),
        Route("POST", "resetpassword", true, users::resetPassword),
        Route("POST", "users/{userId}/loyalty/digital", true, loyalty::digital),
        Route("PUT", "users/{userId}/loyalty/card", true, loyalty::attachCard),
        Route("PATCH", "users/{userId}/loyalty/physical", true, loyalty::attachCard),
        Route("POST", "users/{userId}/loyalty/claimpoints", true, loyalty::claimPoints),
        Route("POST", "users/{userId}/carts", true, carts::create),
        Route("GET", "users/{userId}/carts/{cartId}", true, carts::get),
        Route("POST", "users/{userId}/carts/{cartId}/entries", true, carts::addEntry),
        Route("POST", "users/{userId}/carts/{cartId}/entries/multiple", true, carts::addEntries),
        Route("PATCH", "users/{userId}/carts/{cartId}/entries/{entryNumber}", true, carts::updateEntry),
        Route("PATCH", "users/{userId}/carts/{cartId}/entries", true, carts::updateEntries),
        Route("DELETE", "users/{userId}/carts/{cartId}/entries/{entryNumber}", true, carts::deleteEntry),
        Route("DELETE", "users/{userId}/carts/{cartId}/entries", true, carts::deleteEntries),
        Route("GET", "users/{userId}/carts/{cartId}/vouchers", true, carts::vouchers),
        Route("POST", "users/{userId}/carts/{cartId}/vouchers", true, carts::addVoucher),
        Route("DELETE", "users/{userId}/carts/{cartId}/vouchers/{voucherId}", true, carts::deleteVoucher),
        Route("POST", "users/{userId}/carts/{cartId}/addresses/delivery", true, delivery::createAddress),
        Route("GET", "users/{userId}/carts/{cartId}/deliverymodes", true, delivery::modes),
        Route("PUT", "users/{userId}/carts/{cartId}/deliverymode", true, delivery::setMode),
        Route("GET", "users/{userId}/carts/{cartId}/deliverymodes/{deliveryMode}/deliveryslots/{postalCode}", true, delivery::slots),
        Route("GET", "users/{userId}/carts/{cartId}/clickandcollect/stores", true, delivery::pickupStores),
        Route("GET", "users/{userId}/carts/{cartId}/orders/{orderId}/confirmation", true, orders::confirmation),
        Route("GET", "users/{userId}/carts/{cartId}/paymentmodes", true, payments::modes),
        Route("PUT", "users/{userId}/carts/{cartId}/paymentmode", true, payments::setMode),
        Route("GET", "users/{userId}/carts/{cartId}/paywithpoints", true, payments::points),
        Route("PUT", "users/{userId}/carts/{cartId}/paywithpoints", true, payments::usePoints),
        Route("DELETE", "users/{userId}/carts/{cartId}/paywithpoints", true, payments::deletePoints),
        Route("POST", "users/{userId}/carts/{cartId}/giftcards", true, payments::addGiftCard),
        Route("DELETE", "users/{userId}/carts/{cartId}/giftcards", true, payments::removeGiftCard),
        Route("GET", "users/{userId}/giftcards/{cardNumber}/balance", true, payments::giftCardBalance),
        Route("POST", "users/{userId}/orders/{code}/payment/status", true, payments::paymentStatus),
        Route("POST", "users/{userId}/orders", true, orders::place),
        Route("POST", "users/{userId}/orders/v2", true, orders::place),
        Route("GET", "users/{userId}/orders", true, orders::history),
        Route("GET", "users/{userId}/orders/{code}", true, orders::detail),
        Route("POST", "users/{userId}/messages/consignment/{consignmentId}", true, orders::message),
        Route("GET", "reasons", true) { call -> Reply(200, mapOf("reasons" to (reasons.get(call.query["type"].orEmpty()) ?: JsonArray()))) },
        Route("POST", "users/{userId}/addresses/verification", true, stores::verifyAddress),
        Route("GET", "users/{userId}/purchasedproducts", true) { catalog.search(it, null, orders.purchasedCodes(it)) },
        Route("GET", "users/{userId}/wishlist", true, wishlists::get),
        Route("POST", "users/{userId}/wishlist/entries", true, wishlists::add),
        Route("DELETE", "users/{userId}/wishlist/entries/{productCode}", true, wishlists::remove),
        Route("GET", "users/{userId}/productinterests/all", true, productInterests::all),
        Route("POST", "users/{userId}/productinterests", true, productInterests::add),
        Route("GET", "stores", true, stores::search),
        Route("GET", "stores/{storeId}", true, stores::store),
        Route("GET", "promotionTiles/{tabComponentContainerUid}/{tabLink}", true, promotions::tiles),
        Route("GET", "powerreviews/display/m/{merchant}/l/{locale}/product/{code}/reviews", false, reviews::display),
        Route("POST", "powerreviews/write/voteugc", false, reviews::vote),
        Route("POST", "powerreviews/write/flagugc", false, reviews::flag),
        Route("GET", "forms/{formId}", true, forms::form),
        Route("POST", "forms/{formId}/steps/{index}", true, forms::validateStep),
        Route("GET", "users/{userId}/offers", true, offers::get),
        Route("POST", "users/{userId}/offers/{offerNumber}/activation", true, offers::activate),
        Route("GET", "users/{userId}/consentgroups", true, consents::groups),
        Route("GET", "users/{userId}/consenttemplates", true, consents::templatesOf),
        Route("POST", "users/{userId}/consents", true, consents::update),
        Route("PATCH", "users/{userId}", true, family::patch),
        // PUT users/{userId} (the personal-data form sends the whole profile): the fields sent are set as PATCH sets them
        Route("PUT", "users/{userId}", true, family::patch),
        Route("POST", "users/{userId}/children", true, family::setChildren),
        Route("PUT", "users/{userId}/children", true, family::setChildren),
        Route("GET", "gandalf/{page}", false, gandalf::page),
        Route("GET", "cms/components/{componentId}", true, gandalf::component),
        Route("GET", "cms/components", true, gandalf::components),
        Route("POST", "gardetor-analytics/events", false, gardetorAnalytics::post),
        Route("GET", "gardetor/{lang}/bundles/pdp", false, bundles::pdp),
        Route("GET", "documents/{name}", false, ::document),
        Route("GET", "medias/{name}", false, ::media),
        Route("GET", "campagne", false, ::campaign),
    )

    /** The engagement campaign's RSA key: the app encrypts its auth token with the public part (EngagementModulus). */
    private val campaignKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()

    /** GET campagne: the campaign page greets the customer its auth-token header names (decrypted); 401 without one. */
    private fun campaign(call: Call): Reply {
        val token = runCatching {
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding").apply { init(Cipher.DECRYPT_MODE, campaignKey.private) }
            JsonParser.parseString(String(cipher.doFinal(Base64.getDecoder().decode(call.headers["auth-token"])))).asJsonObject
        }.getOrNull() ?: return Reply(401, "<html><body>Log in om mee te doen</body></html>".toByteArray(), mapOf("Content-Type" to "text/html"))
        val user = users.byCustomerId(token.str("customer_identifier"))
        val html = "<html lang=\"${token.str("customer_language")}\"><body><h1>Hallo ${user?.str("firstName") ?: "klant"}</h1>" +
            "<p>${if (token.get("customer_loyalty_status").asBoolean) "Clublid" else "Geen clublid"} (${token.str("customer_identifier")})</p></body></html>"
        return Reply(200, html.toByteArray(), mapOf("Content-Type" to "text/html;charset=UTF-8"))
    }

    /** GET medias/{name}: a placeholder image of data/medias (one solid shape), as the seed's image URLs name them. */
    private fun media(call: Call): Reply {
        val name = call.params.getValue("name")
        val file = File(dataDir, "medias/$name").takeIf { name.matches(Regex("[\\w-]+\\.png")) && it.isFile }
            ?: return occError(404, "UnknownIdentifierError", "No media")
        return Reply(200, file.readBytes(), mapOf("Content-Type" to "image/png"))
    }

    /** GET documents/{name}.pdf: a one-page PDF whose page names the document (the app's PDF links). */
    private fun document(call: Call): Reply {
        val name = call.params.getValue("name").takeIf { it.endsWith(".pdf") } ?: return occError(404, "UnknownIdentifierError", "No document")
        val text = "BT /F1 18 Tf 40 800 Td (${name.removeSuffix(".pdf").replace(Regex("[()\\\\]"), "")}) Tj ET"
        val objects = listOf("<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length ${text.length}>>stream\n$text\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>")
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append("%010d 00000 n \n".format(it)) }
        pdf.append("trailer\n<</Size ${objects.size + 1}/Root 1 0 R>>\nstartxref\n$xref\n%%EOF\n")
        return Reply(200, pdf.toString().toByteArray(Charsets.ISO_8859_1), mapOf("Content-Type" to "application/pdf"))
    }

    fun start(): ShopServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0).apply {
            createContext("/", handler)
            start()
        }
        return this
    }

    /** The key `android.sh` makes at prepare time (target/android/standin-tls.p12); the tests' JVM trusts its certificate. */
    private fun tlsContext(): SSLContext {
        val password = "standin".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File("target/android/standin-tls.p12").inputStream().use { load(it, password) } }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers
        return SSLContext.getInstance("TLS").apply { init(managers, null, null) }
    }

    fun stop() {
        server?.stop(0)
        server = null
        if (tls.isInitialized()) tls.value.stop(0)
    }

    private fun answer(exchange: HttpExchange): Reply = try {
        dispatch(exchange)
    } catch (e: Refused) {
        e.reply
    } catch (e: Exception) {
        occError(500, "ServerError", e.toString())
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        if (maintenance) return occError(503, "ServiceUnavailableError", "The shop is in maintenance")
        val method = exchange.requestMethod.let { if (it == "HEAD") "GET" else it }
        // Each segment is decoded on its own, so an encoded slash stays inside its segment.
        var path = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map(::decodePath)
        val api = path.size >= 2 && path[0] == "v2"
        if (api) path = path.drop(2)
        for (route in routes) {
            if (route.method != method || route.api != api || route.segments.size != path.size) continue
            val params = HashMap<String, String>()
            val matches = route.segments.indices.all { i ->
                val s = route.segments[i]
                if (s.startsWith("{")) { params[s.trim('{', '}')] = path[i]; true } else s == path[i]
            }
            if (!matches) continue
            val rawQuery = parseRaw(exchange.requestURI.rawQuery)
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val form = parseRaw(body).mapValues { decode(it.value) }
            val queries = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
                .groupBy({ decode(it.substringBefore('=')) }, { decode(it.substringAfter('=', "")) })
            var uid: String? = null
            if (api) {
                val header = exchange.requestHeaders.getFirst("Authorization")
                if (header != null) {
                    // The header's scheme is not read: any word before the first space is
                    // accepted, and a header without a space is taken whole as the token. A
                    // bearer-token server expects the Bearer scheme.
                    uid = accessTokens[header.substringAfter(' ')]
                        ?: return occError(401, "InvalidTokenError", "Invalid access token: ${header.substringAfter(' ')}")
                }
            }
            val headers = exchange.requestHeaders.mapNotNull { (name, values) -> values.firstOrNull()?.let { name.lowercase() to it } }.toMap()
            return route.handle(Call(params, rawQuery.mapValues { decode(it.value) }, rawQuery, form, uid?.ifEmpty { null }, queries, body, headers))
        }
        return occError(404, "UnknownResourceError", "There is no resource for path ${exchange.requestURI.path}")
    }

    /** OAuth token: client_credentials (guest), password (a seeded user) or refresh_token. */
    private fun token(call: Call): Reply {
        val p = call.query + call.form
        // None of the grants checks a client id or secret, while an OAuth 2 authorization server
        // makes the client authenticate for client_credentials, and for password when the client
        // has credentials.
        return when (p["grant_type"]) {
            "client_credentials" -> issue("", null)
            "password" -> {
                val user = users.find(p["username"])
                if (user == null || user.str("password") != p["password"]) {
                    oauthError("invalid_grant", "Bad credentials")
                } else {
                    issue(user.str("uid"), UUID.randomUUID().toString())
                }
            }
            "refresh_token" -> {
                val refresh = p["refresh_token"].orEmpty()
                // A refresh hands back the same refresh token, which stays usable. The access
                // tokens issued before it also stay valid.
                refreshTokens[refresh]?.let { issue(it, refresh) } ?: oauthError("invalid_grant", "Invalid refresh token: $refresh")
            }
            else -> oauthError("unsupported_grant_type", "Unsupported grant type: ${p["grant_type"]}")
        }
    }

    private fun issue(uid: String, refreshToken: String?): Reply {
        val access = UUID.randomUUID().toString()
        accessTokens[access] = uid
        refreshToken?.let { refreshTokens[it] = uid }
        // expires_in always says 3599 seconds, but an access token stays valid until this server
        // object is gone. An OAuth 2 server refuses the token once that time has run out.
        val body = linkedMapOf<String, Any>("access_token" to access, "token_type" to "bearer", "expires_in" to 3599)
        refreshToken?.let { body["refresh_token"] = it }
        return Reply(200, body)
    }

    private fun oauthError(error: String, description: String) =
        Reply(400, mapOf("error" to error, "error_description" to description))

    /** Sets setting [name] of the app's remote config (AppConfiguration); the app sees it at its next refresh. */
    /** The warehouse ships the user's order [code] in one parcel tracked as [trackingId], delivered (tests stand in for it). */
    fun deliver(code: String, trackingId: String) = orders.deliver(code, trackingId, "$shopUrl/track/$trackingId", "$shopUrl/documents/factuur-$code.pdf")
    /** The store has the user's pickup order [code] ready to be picked up (tests stand in for it). */
    fun readyForPickup(code: String) = orders.readyForPickup(code)

    fun setConfig(name: String, value: Any?) {
        configs.getAsJsonObject("AppConfiguration").add(name, gson.toJsonTree(value))
    }

    /**
     * The app's remote config under its key, as a JSON string, its URLs pointing at this server; the web shop's
     * address (BaseUrl, WebViewBaseURL) as https on this machine, since the app opens only https links in-app.
     */
    private fun config(call: Call): Reply {
        val key = call.query["key"].orEmpty()
        val config = configs.get(key) ?: return occError(404, "UnknownIdentifierError", "No configuration with key '$key'")
        val modulus = (campaignKey.public as RSAPublicKey).modulus.toString(16)
        return Reply(200, mapOf("key" to key, "value" to gson.toJson(config).replace("{shop}", shopUrl).replace("{campaignModulus}", modulus)))
    }

    private fun send(exchange: HttpExchange, reply: Reply) {
        // The seed's URLs ({base}/..., the config's and the image URLs) point at this server.
        val bytes = reply.body as? ByteArray ?: gson.toJson(reply.body).replace("{base}", baseUrl).toByteArray(Charsets.UTF_8)
        if ("Content-Type" !in reply.headers) exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        if (exchange.requestMethod == "HEAD" || reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun read(dir: File, name: String): JsonElement = JsonParser.parseString(File(dir, name).readText())

    private fun parseRaw(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate { decode(it.substringBefore('=')) to it.substringAfter('=', "") }

    companion object {
        fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)
        private fun decodePath(s: String): String = decode(s.replace("+", "%2B"))

        /** Start command: `[port] [--maintenance]`, port 8480 by default; runs until the JVM ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull { it.all(Char::isDigit) }?.toInt() ?: 8480
            val server = ShopServer(port).apply { maintenance = "--maintenance" in args }.start()
            println("ShopServer on ${server.baseUrl}")
        }
    }
}

internal fun JsonObject.str(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
internal fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.arr(name: String): JsonArray = get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

private val DUTCH = Locale.forLanguageTag("nl-NL")

/** An amount in euro cents as the API's price: value and Dutch formattedValue ("€ 3,49"). */
internal fun price(cents: Long) =
    mapOf("currencyIso" to "EUR", "value" to cents / 100.0, "formattedValue" to "€ " + dutch("%,.2f", cents / 100.0))

internal fun cents(price: JsonObject?): Long = Math.round((price?.get("value")?.asDouble ?: 0.0) * 100)

/** Now as the API writes dates: 2026-12-16T09:30:00+0000. */
internal fun timestamp(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

internal fun dutch(format: String, vararg args: Any) = format.format(DUTCH, *args)
