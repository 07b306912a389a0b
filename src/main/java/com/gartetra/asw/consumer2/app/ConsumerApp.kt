package com.gartetra.asw.consumer2.app

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.gartetra.asw.consumer2.ConfigKey
import com.gartetra.asw.consumer2.FormManager
import com.gartetra.asw.consumer2.app.versioning.VersionChecker
import com.gartetra.asw.consumer2.lang.locale.SupportedEnvironment
import com.gartetra.asw.consumer2.network.extension.isTokenInvalid
import com.gartetra.asw.consumer2.network.model.oauth.Token
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.ApiManagerType
import com.gartetra.asw.consumer2.network.network.OAuthManager
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.auth.AppHeadersInterceptor
import com.gartetra.asw.consumer2.network.network.auth.AuthenticationHandler
import com.gartetra.asw.consumer2.network.network.auth.FirebaseLogInterceptor
import com.gartetra.asw.consumer2.network.network.auth.TokenAuthenticator
import com.gartetra.asw.consumer2.network.network.ext.getCredentials
import com.gartetra.asw.consumer2.network.network.ext.getStoredToken
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.LinkedTreeMap
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import remoteconfig.RemoteConfiguration
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base Application: on start it reads the bundled configuration ([localConfigPath]), fetches the
 * server's (see [RemoteConfiguration]), builds the OAuth managers and API clients from it, gets a
 * token (the user's from the stored login, else a guest token) and, for a signed-in user, the user.
 * Registered [StateListener]s hear how far that got.
 */
abstract class ConsumerApp : Application() {

    enum class State { LOADING, READY, OFFLINE, AUTH_FAIL, SERVER_ERROR }

    interface StateListener {
        fun onStateChanged(state: State)
    }

    companion object {
        const val DEFAULT_CONFIG_KEY = "AppConfiguration"
        const val TAG = "ConsumerApp"

        lateinit var instance: ConsumerApp
            private set

        fun get(): ConsumerApp = instance
    }

    // Set by the app
    abstract val localConfigPath: String
    /** The app's build flavour flag; nothing here reads it. */
    abstract val sandbox: Boolean
    /** A placeholder; nothing decodes it. */
    abstract val encryptedKey: String
    abstract val buildVersion: Int
    abstract val buildName: String
    abstract val supportedLanguage: List<SupportedEnvironment>

    /** Firebase App Check is not part of this build; the flag is kept for the app to set. */
    open val enableAppCheck: Boolean = false

    /** The key under which the server holds this app's configuration. */
    open val configPrefixKey: String?
        get() = DEFAULT_CONFIG_KEY

    /** Extra headers of token requests and of API calls, from (accessToken, identityToken). */
    open val requestOAuthAppHeaders: (String, String) -> Map<String, String>
        get() = { _, _ -> emptyMap() }
    open val requestApiAppHeaders: (String, String) -> Map<String, String>
        get() = { _, _ -> emptyMap() }

    /** Told of every API call that fails: an error status, or no response at all. */
    open val onApiCallError: ((Request, Response?, Throwable?) -> Unit)?
        get() = null

    /** Gson type adapters of the API models. */
    open val applicationTypeAdapters: List<TypeAdapterFactory>
        get() = emptyList()

    /** When true, plain configuration reads look in the current language's tree first. */
    open val useLang: Boolean
        get() = true

    open var currentEnvironment: SupportedEnvironment? = null

    lateinit var configuration: RemoteConfiguration
        private set

    lateinit var oauthManager: OAuthManager
        private set
    lateinit var guestOauthManager: OAuthManager
        private set
    lateinit var apiServices: ApiManager
        private set
    lateinit var guestApiServices: ApiManager
        private set

    val user = MutableLiveData<User?>(null)

    /** Forms kept on the device: bundled under assets/forms, replaced by those stored later. */
    private val forms by lazy { FormManager(this, "forms") }
    fun getFormManager(): FormManager = forms

    var versionChecker: VersionChecker? = null
        private set

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val listeners = mutableSetOf<StateListener>()
    private var state = State.LOADING

    override fun onCreate() {
        super.onCreate()
        instance = this
        configuration = RemoteConfiguration(
            this,
            localConfigPath,
            configPrefixKey ?: DEFAULT_CONFIG_KEY,
            OkHttpClient.Builder().addInterceptor(AppHeadersInterceptor { _, _ -> requestApiAppHeaders("", "") }).build()
        )
        configuration.loadLocal()
        versionChecker = VersionChecker(this)
        load()
    }

    // ---------------------------------------------------------------- configuration

    private fun langTree(): Map<*, *>? =
        (currentEnvironment ?: supportedLanguage.firstOrNull())?.let { configuration.getConfigValues()?.get(it.lang) as? Map<*, *> }

    @Suppress("UNCHECKED_CAST")
    fun <T> getConfigurationValue(key: String): T? =
        ((if (useLang) langTree()?.get(key) else null) ?: configuration.getConfigValues()?.get(key)) as T?

    /** The value in the current language's tree, else the plain one. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getLangConfigurationValue(key: String): T? =
        (langTree()?.get(key) ?: configuration.getConfigValues()?.get(key)) as T?

    fun getConfigurationString(key: String): String? = getConfigurationValue<Any>(key) as? String

    /** The string [key] of the tree [tree] (a language code such as "nl"). */
    fun getConfigurationStringFromTree(tree: String, key: String): String? =
        (configuration.getConfigValues()?.get(tree) as? Map<*, *>)?.get(key) as? String

    open fun onConfigurationLoadCompleted() {
        val checker = versionChecker ?: return
        if (checker.checkVersionWhenLoaded) {
            checker.checkVersionWhenLoaded = false
            runVersionCheck(checker)
        }
    }

    // ---------------------------------------------------------------- versions

    private fun runVersionCheck(checker: VersionChecker) {
        @Suppress("UNCHECKED_CAST")
        checker.checkVersion(
            configuration.getConfigValues()?.getString(ConfigKey.AppStoreURL.getCode()),
            configuration.getConfigValues()?.getList(ConfigKey.Versions.getCode()) as ArrayList<LinkedTreeMap<String, Any>>?
        )
    }

    /** Checks the installed build against the configuration's Versions, once the configuration is loaded. */
    fun checkVersion(events: VersionChecker.Events?, refresh: Boolean) {
        val checker = versionChecker ?: return
        checker.checkEvents = events
        if (refresh) {
            scope.launch {
                configuration.refresh()
                runVersionCheck(checker)
            }
        } else if (configuration.getStatus().value == RemoteConfiguration.Status.ACTIVE) {
            runVersionCheck(checker)
        } else {
            checker.checkVersionWhenLoaded = true
        }
    }

    // ---------------------------------------------------------------- state

    /** The listener hears the current state at once, then every change; after a failure, registering retries. */
    fun registerListener(listener: StateListener) {
        listeners.add(listener)
        if (state == State.OFFLINE || state == State.AUTH_FAIL || state == State.SERVER_ERROR) {
            load()
        } else {
            listener.onStateChanged(state)
        }
    }

    fun unRegisterListener(listener: StateListener) {
        listeners.remove(listener)
    }

    private fun setState(newState: State) {
        state = newState
        listeners.toList().forEach { it.onStateChanged(newState) }
    }

    /** The state a failed start call gives: no network, refused credentials, or the server's fault. */
    private fun failureState(response: ResponseApi<*, *>): State = when {
        response.exception is IOException -> State.OFFLINE
        response.code == 400 || response.code == 401 -> State.AUTH_FAIL
        else -> State.SERVER_ERROR
    }

    fun areServicesInitialized(): Boolean = state == State.READY

    // ---------------------------------------------------------------- services

    private fun configString(key: ConfigKey): String = configuration.getConfigValues()?.getString(key.getCode()).orEmpty()

    private fun createOAuthManager(type: ApiManagerType) = OAuthManager(
        this,
        type,
        configString(ConfigKey.ApiBaseUrl),
        configString(ConfigKey.ClientIdKey),
        configString(ConfigKey.ClientSecret),
        OkHttpClient.Builder()
            .addInterceptor(AppHeadersInterceptor { _, _ -> requestOAuthAppHeaders("", "") })
            .addInterceptor(FirebaseLogInterceptor())
            .build()
    )

    /**
     * An API client that sends "Authorization: <type> <token>" with the stored token and, on a 401,
     * gets a new token through [TokenAuthenticator].
     */
    private fun createApiManager(oAuthManager: OAuthManager): ApiManager {
        val authenticationHandler = AuthenticationHandler(oAuthManager.apiManagerType, onInvalidateToken = {})
        val tokenAuthenticator = TokenAuthenticator(oAuthManager, authenticationHandler) { authenticationHandler.token = it }
        val syncToken: (Token?) -> Unit = {
            tokenAuthenticator.token = it
            authenticationHandler.token = it
        }
        syncToken(oAuthManager.getStoredToken())
        oAuthManager.onTokenChanged = syncToken

        val client = OkHttpClient.Builder()
            .addInterceptor(AppHeadersInterceptor { _, _ ->
                requestApiAppHeaders(tokenAuthenticator.token?.accessToken.orEmpty(), "")
            })
            .addInterceptor(Interceptor { chain ->
                val token = tokenAuthenticator.token
                val request = if (token?.accessToken != null && chain.request().header("Authorization") == null) {
                    chain.request().newBuilder().header("Authorization", "${token.tokenType} ${token.accessToken}").build()
                } else {
                    chain.request()
                }
                try {
                    chain.proceed(request).also { if (!it.isSuccessful) onApiCallError?.invoke(request, it, null) }
                } catch (e: IOException) {
                    onApiCallError?.invoke(request, null, e)
                    throw e
                }
            })
            .addInterceptor(FirebaseLogInterceptor())
            .authenticator(tokenAuthenticator)
            .build()
        val gson = GsonBuilder().apply { applicationTypeAdapters.forEach { registerTypeAdapterFactory(it) } }.create()
        val baseUrl = configString(ConfigKey.ApiBaseUrl).toHttpUrl()
            .resolve("${configString(ConfigKey.ApiVersion)}/${configString(ConfigKey.BaseSiteId)}/")!!.toString()
        return ApiManager(
            Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create(gson)).build()
        )
    }

    private fun initServices() {
        oauthManager = createOAuthManager(ApiManagerType.DEFAULT)
        guestOauthManager = createOAuthManager(ApiManagerType.GUEST)
        apiServices = createApiManager(oauthManager)
        guestApiServices = createApiManager(guestOauthManager)
    }

    /** Configuration, services, token, then the user: READY, or the state the first failure gives. */
    private fun load() {
        setState(State.LOADING)
        scope.launch {
            configuration.refresh()
            onConfigurationLoadCompleted()
            initServices()

            val stored = oauthManager.getStoredToken()
            if (stored == null || stored.isTokenInvalid()) {
                val credentials = oauthManager.getCredentials()
                val username = credentials?.username
                val password = credentials?.password
                val response = withContext(Dispatchers.IO) {
                    if (username != null && password != null) {
                        oauthManager.getLoggedUserToken(username, password, true)
                    } else {
                        oauthManager.getGuestToken()
                    }
                }
                if (!response.isSuccessful) {
                    AppLogger.tag(TAG).log("token: ${response.code} ${response.exception}")
                    setState(failureState(response))
                    return@launch
                }
            }

            if (oauthManager.getCredentials() != null) {
                val response = withContext(Dispatchers.IO) { apiServices.userController.getUser() }
                if (!response.isSuccessful) {
                    AppLogger.tag(TAG).log("user: ${response.code} ${response.exception}")
                    setState(failureState(response))
                    return@launch
                }
                user.value = response.body
            }
            setState(State.READY)
        }
    }
}
