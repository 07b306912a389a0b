package remoteconfig

import android.content.Context
import com.gartetra.asw.consumer2.ConfigKey
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The app's configuration: the bundled file [localConfigPath] (assets), overlaid key by key with the
 * server's copy, GET {ApiBaseUrl}{ApiVersion}/{BaseSiteId}/configurations?key=[configKey], whose
 * answer {"key": .., "value": ".."} holds the configuration JSON as its value. When the server
 * can't be reached the bundled values stay in use.
 */
class RemoteConfiguration(
    private val context: Context,
    private val localConfigPath: String,
    private val configKey: String,
    private val client: OkHttpClient,
) {
    enum class Status { INACTIVE, ACTIVE }

    /** Values as Gson reads untyped JSON: objects are LinkedTreeMaps, arrays ArrayLists, numbers Doubles. */
    class ConfigValues(val values: Map<String, Any?>) {
        fun get(key: String): Any? = values[key]
        fun getString(key: String): String? = values[key] as? String
        fun getList(key: String): List<*>? = values[key] as? List<*>
    }

    private val gson = Gson()
    private val status = MutableStateFlow(Status.INACTIVE)
    private var localValues: Map<String, Any?>? = null
    private var configValues: ConfigValues? = null

    /** The error of the last server fetch, null after a success. */
    var lastError: Throwable? = null
        private set

    fun getStatus(): StateFlow<Status> = status

    fun getConfigValues(): ConfigValues? = configValues

    private fun parse(json: String): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return gson.fromJson(json, Map::class.java) as Map<String, Any?>
    }

    /** Reads the bundled configuration; its values are in use until the server answers. */
    fun loadLocal() {
        val local = context.assets.open(localConfigPath).bufferedReader().use { parse(it.readText()) }
        localValues = local
        if (configValues == null) configValues = ConfigValues(local)
    }

    private fun configUrl(values: Map<String, Any?>): String =
        "${values[ConfigKey.ApiBaseUrl.getCode()]}".toHttpUrl()
            .resolve("${values[ConfigKey.ApiVersion.getCode()]}/${values[ConfigKey.BaseSiteId.getCode()]}/configurations")!!
            .newBuilder().addQueryParameter("key", configKey).build().toString()

    /** Fetches the server's configuration; the status is ACTIVE afterwards, with or without it. */
    suspend fun refresh() {
        if (localValues == null) loadLocal()
        val local = localValues.orEmpty()
        withContext(Dispatchers.IO) {
            runCatching {
                client.newCall(Request.Builder().url(configUrl(local)).build()).execute().use { response ->
                    check(response.isSuccessful) { "configuration: HTTP ${response.code}" }
                    val value = JsonParser.parseString(response.body!!.string()).asJsonObject.get("value").asString
                    parse(value)
                }
            }.onSuccess { remote ->
                configValues = ConfigValues(local + remote)
                lastError = null
            }.onFailure {
                lastError = it
            }
        }
        status.value = Status.ACTIVE
    }
}
