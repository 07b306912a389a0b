/*
 * Sets up the application on top of the shared consumer app base. It supplies request headers,
 * JSON subtype mappings and build settings, and starts Koin, Firebase and Crashlytics in onCreate.
 * When configuration loading completes, it rebuilds the config-dependent Koin modules. Public
 * MutableStateFlows hold the rate-limit flag, the loyalty card launcher and a helper object, and
 * configLoader turns LOADED on completion. The companion finds this class from any Context and
 * exposes the instance set in onCreate.
 */
package nl.brisavio.customer.app.core

import app.di.AppConfigKey
import app.di.AppModules
import app.di.LoadState
import app.di.LoadStateHolder
import app.di.StoreRegionProvider
import app.di.toAppCountry
import app.di.toSupportedEnvironments
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.StrictMode
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.google.gson.TypeAdapterFactory
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.app.ConsumerAppCompanion
import com.gartetra.asw.consumer2.lang.locale.SupportedEnvironment
import com.gartetra.asw.consumer2.network.model.page.Component
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.CustomRuntimeTypeAdapterFactory
import com.gartetra.aswgandalf.model.GandalfCMSImageComponent
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import com.gartetra.aswgandalf.model.GandalfCMSSuperDealComponent
import com.gartetra.aswgandalf.model.GandalfCMSSuperDealContainerComponent
import com.gartetra.aswgandalf.model.GandalfCollapsingTextComponent
import com.gartetra.aswgandalf.model.GandalfGeneralContainerComponent
import com.gartetra.aswgandalf.model.GandalfNestedBannerComponent
import com.gartetra.aswgandalf.model.GandalfNestedTabComponent
import com.gartetra.aswgandalf.model.GandalfOfferContainerComponent
import com.gartetra.aswgandalf.model.GandalfPersonalOffersComponent
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import java.util.Locale
import nl.brisavio.customer.app.model.selverel.SelveRelMediaComponent
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.dsl.module
import timber.log.Timber

open class KVApp : ConsumerApp() {
  
  private val supervisorJob = SupervisorJob()
  /**
   * Because of the SupervisorJob, one failing child does not cancel the scope or its siblings.
   * Uncaught failures in launched coroutines go to CrashExceptionHandler. Work starts on
   * Dispatchers.Main unless a launch names another dispatcher.
   */
  private val appScope =
    CoroutineScope(Dispatchers.Main + supervisorJob + CrashExceptionHandler(CoroutineExceptionHandler))
  
  override val enableAppCheck: Boolean = true
  
  // An empty prefix falls back to the default key
  override val configPrefixKey: String?
    get() = "".takeIf { it.isNotEmpty() } ?: super.configPrefixKey
  
  override val requestOAuthAppHeaders: (String, String) -> Map<String, String>
    get() = { accessToken, identityToken ->
      buildOAuthHeaders(accessToken, identityToken)
    }
  
  override val requestApiAppHeaders: (String, String) -> Map<String, String>
    get() = { accessToken, identityToken ->
      buildApiHeaders(accessToken, identityToken)
    }
  
  /**
   * The setter calls startMonitoring or stopMonitoring only when the value changes. For example,
   * true to false calls stopMonitoring once, and setting false again calls neither; the field is
   * stored either way.
   */
  var monitoringEnabled = true
    set(value) {
      if (field != value) {
        if (value) {
          startMonitoring()
        } else {
          stopMonitoring()
        }
      }
      field = value
    }
  
  private val eventQueue = Ik.e_2()
  
  var ready = false
  
  private var pendingAction: Runnable? = null
  
  val rateLimited = MutableStateFlow(false)
  val loyaltyCardLauncher = MutableStateFlow<LoyaltyCardLauncher?>(null)
  val helperState = MutableStateFlow<Gk.b_2?>(null)
  val configLoader = LoadStateHolder()
  
  private val koinModule = module {
    // As a factory, this runs on every ApiManager lookup and hands back whatever apiServices
    // yields at that moment.
    factory { provideApiManager(this, it) }
  }
  
  /**
   * Every reported API error overwrites rateLimited. A 503 sets it true, any other code sets it
   * false, and a null response compares null with 503, which also gives false. The base handler
   * then runs if one exists.
   */
  override val onApiCallError: ((Request, Response?, Throwable?) -> Unit)?
    get() = { request, response, error ->
      rateLimited.update { response?.code == 503 }
      super.onApiCallError?.invoke(request, response, error)
    }
  
  /**
   * Each read builds a new list and factory. The typeCode field of a Component JSON object picks
   * the subtype: "NestedTabComponent" yields GandalfNestedTabComponent. Some pairs differ by name,
   * such as "OfferCategoryComponent" mapping to GandalfPersonalOffersComponent.
   */
  override val applicationTypeAdapters: List<TypeAdapterFactory>
    get() = listOf<TypeAdapterFactory>(
        CustomRuntimeTypeAdapterFactory.of(
          Component::class.java,
          "typeCode",
          true
        )
          .registerSubtype(SelveRelMediaComponent::class.java, "SelverelMediaContainerComponent")
          .registerSubtype(GandalfGeneralContainerComponent::class.java, "GeneralContainerComponent")
          .registerSubtype(GandalfPersonalOffersComponent::class.java, "OfferCategoryComponent")
          .registerSubtype(GandalfOfferContainerComponent::class.java, "OfferContainerComponent")
          .registerSubtype(GandalfCMSParagraphComponent::class.java, "CMSParagraphComponent")
          .registerSubtype(GandalfCollapsingTextComponent::class.java, "CollapsingTextComponent")
          .registerSubtype(GandalfCMSImageComponent::class.java, "CMSImageComponent")
          .registerSubtype(GandalfNestedTabComponent::class.java, "NestedTabComponent")
          .registerSubtype(GandalfNestedBannerComponent::class.java, "NestedBannerComponent")
          .registerSubtype(GandalfCMSSuperDealContainerComponent::class.java, "SuperdealComponentContainer")
          .registerSubtype(GandalfCMSSuperDealComponent::class.java, "SuperdealComponent")
      )
  
  
  /**
   * langCode here depends on currentEnvironment, which onCreate sets from StoreRegionProvider only
   * after startKoin returns. If currentEnvironment is still null at this point, the lookup uses
   * the first supported language.
   */
  private fun configureKoin(app: KVApp, koinApplication: KoinApplication) {
    koinApplication.androidLogger()
    koinApplication.androidContext(app)
    koinApplication.modules(
      koinModule,
      AppModules.getDataModule(),
      AppModules.getCoreModule(),
      AppModules.getAppModule(),
      AppModules.getPricingFactory(),
      AppModules.getPricingModule(),
      AppModules.getDefaultModule(),
      AppModules.getStorageModule(),
      AppModules.getCriteoModule()
    )
    
    // orEmpty turns a missing value into an empty string, so the module builders always receive a
    // non-null URL.
    val gardetorUrl = getConfigString(langCode, AppConfigKey.GardetorBaseUrl).orEmpty()
    val gardetorAnalyticsBaseUrl = getConfigurationString("GardetorAnalyticsBaseUrl").orEmpty()
    val apiModule = AppModules.createApiModule(gardetorUrl)
    val networkModule = AppModules.createNetworkModule(gardetorAnalyticsBaseUrl)
    val utilsModule = AppModules.getUtilsModule()
    loadKoinModules(utilsModule + apiModule + networkModule)
  }
  
  override val useLang: Boolean
    get() = false
  
  override fun onConfigurationLoadCompleted() {
    super.onConfigurationLoadCompleted()
    configLoader.mutableState.update { LoadState.LOADED }
    // These values are read again here so that the reloaded API and network modules are built from
    // the configuration as it stands after loading.
    val gardetorUrl = getConfigString(langCode, AppConfigKey.GardetorBaseUrl).orEmpty()
    val gardetorAnalyticsBaseUrl = getConfigurationString("GardetorAnalyticsBaseUrl").orEmpty()
    
    val apiModule = AppModules.createApiModule(gardetorUrl)
    val networkModule = AppModules.createNetworkModule(gardetorAnalyticsBaseUrl)
    val utilsModule = AppModules.getUtilsModule()
    loadKoinModules(utilsModule + apiModule + networkModule)
    
    pendingAction?.run()
    
    // Every completion publishes a fresh Gk.b_2, and g() is called on it before collectors see it.
    helperState.update {
      Gk.b_2(applicationContext, Gk.a_2(applicationContext)).apply {
        g()
      }
    }
    val apiKey = KVUtils.getConfigString(this, AppConfigKey.AdobeApiKey)
    // These settings are applied only when AdobeApiKey is non-empty. The two host values are
    // passed exactly as read.
    if (apiKey.isNotEmpty()) {
      val adobeConfig = ee.b_2.c()
      adobeConfig.n(apiKey)
      adobeConfig.o(KVUtils.getConfigString(this, AppConfigKey.AdobeMarketingHost))
      adobeConfig.p(KVUtils.getConfigString(this, AppConfigKey.AdobeTrackingHost))
    }
  }
  
  
  /**
   * The lookup key is the enum constant's name, so AppConfigKey.BaseUrl looks up "BaseUrl"; the
   * caller chooses T.
   */
  fun <T> getConfigValue(configKey: AppConfigKey): T? {
    return getConfigurationValue<T>(configKey.name)
  }
  
  /**
   * The map holds User-Agent plus, only while shouldMonitorAkamai() is true, an x-acf-sensor-data
   * value taken from Y8.a_2.a() on each call. buildOAuthHeaders follows the same rule.
   */
  private fun buildApiHeaders(accessToken: String, identityToken: String): Map<String, String> {
    return mutableMapOf<String, String>().apply {
      this["User-Agent"] = KVUtils.getUserAgent()
      if (shouldMonitorAkamai()) {
        this["x-acf-sensor-data"] = Y8.a_2.a()
      }
    }
  }
  
  private fun buildOAuthHeaders(accessToken: String, identityToken: String): Map<String, String> {
    return mutableMapOf<String, String>().apply {
      this["User-Agent"] = KVUtils.getUserAgent()
      if (shouldMonitorAkamai()) {
        this["x-acf-sensor-data"] = Y8.a_2.a()
      }
    }
  }
  
  private fun provideApiManager(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ApiManager {
    return apiServices
  }
  
  /**
   * This gives false only when the language configuration holds exactly true for
   * ShouldDisableAkamaiMonitoring. A missing value or false both give true.
   */
  private fun shouldMonitorAkamai(): Boolean {
    val shouldDisable = getLangConfigurationValue<Boolean>("ShouldDisableAkamaiMonitoring") == true
    return !shouldDisable
  }
  
  private fun startMonitoring(): Unit = Unit
  private fun stopMonitoring(): Unit = Unit
  
  
  override fun onCreate() {
    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
    // permitUnsafeIntentLaunch exists only from API 31, so this VM policy is set only on 31 and
    // above.
    if (Build.VERSION.SDK_INT >= 31) {
      StrictMode.setVmPolicy(
        StrictMode.VmPolicy.Builder().permitNonSdkApiUsage().permitUnsafeIntentLaunch().build()
      )
    }
    
    super.onCreate()
    // instance is assigned only after super.onCreate returns. Any read of KVApp.instance during
    // the base onCreate would throw UninitializedPropertyAccessException.
    instance = this
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    
    // Koin can be started only once per process; a second startKoin fails because an application
    // is already running.
    startKoin {
      configureKoin(this@KVApp, this)
    }
    
    // A null region leaves currentEnvironment unchanged. Otherwise the environment is derived
    // using the device's default Locale.
    StoreRegionProvider.getCurrentRegion()?.let {
      currentEnvironment = it.toAppCountry(Locale.getDefault()).environment
    }
    
    // This runs only when monitoring is enabled and a BaseUrl value exists. The Y8.a_2 calls run
    // on the IO dispatcher, and their failures reach CrashExceptionHandler through appScope.
    if (shouldMonitorAkamai()) {
      getConfigValue<String>(AppConfigKey.BaseUrl)?.let { baseUrl ->
        appScope.launch(Dispatchers.IO) {
          Y8.a_2.b(this@KVApp, baseUrl)
          Y8.a_2.c(15)
        }
      }
    }
    
    FirebaseApp.initializeApp(this)
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    
    registerComponentCallbacks(object : ComponentCallbacks2 {
      override fun onConfigurationChanged(newConfig: Configuration) {
      }
      
      override fun onLowMemory() {
      }
      
      // Setting true on TRIM_MEMORY_UI_HIDDEN calls startMonitoring only if the flag was false.
      // Other trim levels leave it as it is.
      override fun onTrimMemory(level: Int) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
          monitoringEnabled = true
        }
      }
    })
  }
  
  override val localConfigPath: String
    get() = "RemoteConfig.json"
  
  override val sandbox: Boolean
    get() = false
  
  override val encryptedKey: String
    get() = "ENCRYPTION_KEY_PLACEHOLDER"
  
  override val buildVersion: Int
    get() = 973
  
  override val buildName: String
    get() = "5.5.0"
  
  override val supportedLanguage: List<SupportedEnvironment>
    get() = StoreRegionProvider.getCurrentRegion().toSupportedEnvironments()
  
  /**
   * Passing the CoroutineExceptionHandler key makes this element fill the exception-handler slot
   * in appScope's context. It logs to Timber and records a non-fatal to Crashlytics without
   * rethrowing.
   */
  private class CrashExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
                                                                            CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      Timber.e(exception)
      Firebase.crashlytics.recordException(exception)
    }
  }
  
  /**
   * Both flags compare langCode, so they follow supportedLocale. An environment with lang "fr"
   * makes isFrench true and isDutch false.
   */
  val isFrench: Boolean
    get() = langCode == "fr"
  
  val isDutch: Boolean
    get() = langCode == "nl"
  
  /**
   * Uses currentEnvironment, otherwise the first supported language, and falls back to
   * AppCountry.NL when fromEnvironment finds no match. first() throws NoSuchElementException if
   * supportedLanguage is empty while currentEnvironment is null.
   */
  val supportedLocale: AppCountry
    get() = AppCountry.fromEnvironment(
      // Get environment from current environment or first supported language
      (currentEnvironment ?: supportedLanguage.first())) ?: AppCountry.NL
  
  // Get language code
  val languageCode: String
    get() = this.supportedLocale.environment.code ?: ""
  
  // Get country code
  val countryCode: String
    get() = this.supportedLocale.environment.country ?: ""
  
  // Get language code
  val langCode: String
    get() = this.supportedLocale.environment.lang
  
  // Get config string
  fun getConfigString(key: String, configKey: AppConfigKey): String? {
    // The first argument is a tree key paired with the enum name. With langCode "nl" and
    // AppConfigKey.GardetorBaseUrl, the search uses "nl" and "GardetorBaseUrl".
    return getConfigurationStringFromTree(key, configKey.name)
  }
  
  companion object KVAppCompanion : ConsumerAppCompanion<KVApp>() {
    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var instance: KVApp
      private set
    
    fun <T> getConfigValue(context: Context?, configKey: AppConfigKey): T? {
      return getConfigValueByKey(context, configKey.name)
    }
    
    fun <T> getConfigValueByKey(context: Context?, configKey: String): T? {
      return fromContext(context)?.getConfigurationValue<T>(configKey)
    }
    
    /**
     * null gives null, and a KVApp is returned as it is. Any other context resolves through its
     * applicationContext: an Activity of this app yields the KVApp, while a non-KVApp application
     * context gives null, so the config lookups above return null too.
     */
    fun fromContext(context: Context?): KVApp? {
      return when (context) {
        null, is KVApp -> {
          context as KVApp?
        }
        
        else -> {
          when (val applicationContext = context.applicationContext) {
            null, is KVApp -> {
              applicationContext as KVApp?
            }
            else -> {
              null
            }
          }
        }
      }
    }
  }
  
}
