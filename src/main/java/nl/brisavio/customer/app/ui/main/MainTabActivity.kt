/*
 * Acts as the app's single navigation host: other screens call its public open… methods, which
 * turn each request into a NavController navigation with shared options. onCreate wires payment
 * drop-in results, a locale-change process kill and three lifecycle-scoped collectors (login
 * state, analytics user, maintenance flag), sets the Compose MainScreen and then handles the
 * launching intent. Intents from launch or onNewIntent pass through handleIntent, which tracks
 * notification clicks, routes links and selects a tab from the selected_tab extra. Login-state
 * changes rewrite the back stack in handleLogin. Most navigation goes through the lazily found
 * NavController, and those calls do nothing while it is null.
 */
package nl.brisavio.customer.app.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.annotation.IdRes
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import base.BaseActivity
import app.ui.catalog.CatalogViewModel
import ui.credentials.reset.ChangePasswordDialogFragment
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.perf.FirebasePerformance
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.aswgandalf.model.GandalfResponse
import app.di.AppConfigKey
import databinding.MainTabBinding
import app.ui.gandalf.nowUtc
import app.ui.gandalf.parseDateTime
import app.product.feature.Destination
import dialog.ErrorDialog
import events.EventData
import events.EventType
import app.ext.applySlideAnimations
import app.ext.navigateToDirections
import app.ext.navigateTo
import compose.setAppContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.mainnav.BecomeMemberViewModel
import app.ui.mainnav.MainScreen
import app.navigation.NavigationActions
import com.google.gson.Gson
import com.adyen.checkout.dropin.DropIn
import com.adyen.checkout.dropin.SessionDropInCallback
import com.adyen.checkout.dropin.SessionDropInResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import okhttp3.ResponseBody
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.KVUtils
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.credentials.registration.RegistrationFragment
import nl.brisavio.customer.app.ui.engagement.EngagementWebFragment
import nl.brisavio.customer.app.ui.enrollment.PromoteClubFragment
import nl.brisavio.customer.app.ui.gandalf.GandalfPageFragment
import nl.brisavio.customer.app.ui.maintenance.MaintenanceActivity
import nl.brisavio.customer.app.ui.plp.ProductListFragment
import nl.brisavio.customer.app.ui.splash.SplashActivity
import nl.brisavio.customer.app.ui.web.WebFragment
import nl.brisavio.customer.model.PLPType
import nl.brisavio.customer.service.BrisavioFirebaseMessagingService
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import analytics.AnalyticsTracker
import app.ui.payment.AdyenManager
import app.network.repository.CartRepository
import app.ui.plp.ProductListParams
import app.scan.ScanViewModel
import theme.HeaderBackground
import theme.HeaderContent
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements SessionDropInCallback so the drop-in registered in onCreate reports payment results
 * back through onDropInResult.
 */
class MainTabActivity : BaseActivity(), SessionDropInCallback {

    /**
     * Inflated in onCreate before setContentView; being lateinit, reading it any earlier throws.
     */
    private lateinit var binding: MainTabBinding

    /**
     * Supplies loginState (collected in onCreate), the selected tab and the onboarding repository;
     * refreshMainViewModel forwards to it.
     */
    private val mainViewModel: BecomeMemberViewModel by viewModel()
    /**
     * This and the next view model are only handed to MainScreen; the activity itself calls
     * nothing on them.
     */
    private val sessionViewModel: CatalogViewModel by viewModel()
    private val pushViewModel: ScanViewModel by viewModel()

    /**
     * Public, unlike the other injected members; it opens links from launchDeepLinkIfNeeded and
     * openUrlInApp.
     */
    val appSettings: UrlManager by inject()
    /**
     * Holds the drop-in caller set in onCreate and the paymentResultState that onDropInResult
     * updates.
     */
    private val dropInController: AdyenManager by inject()
    private val cartRepository: CartRepository by inject()

    /**
     * Resolved on first access and kept for the life of the activity, null included, so the first
     * read has to come after setContentView; every use goes through ?. and does nothing when it is
     * null.
     */
    private val navigator: NavController? by lazy { findNavController() }
    /**
     * One shared builder (single top plus slide animations); callers call build() on it, so
     * changing it changes the options of every method that uses it.
     */
    private val defaultNavOptions: NavOptions.Builder by lazy { createDefaultNavOptions() }

    // Guards against launching the notification permission request more than once
    private val notificationPermissionRequested = AtomicBoolean(false)

    /**
     * Registered in a field initializer, which meets the ActivityResult rule that launchers are
     * registered before the activity is started; launched only from requestNotificationPermission.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermission()) { isGranted: Boolean? -> onPermissionResult(isGranted) }

    companion object {
        /**
         * Each extra is put only when its argument is non-null, and the tab travels as its
         * ordinal, e.g. MainTab.CART is stored as CART.ordinal and read back through
         * MainTab.fromOrdinal in handleIntent.
         */
        fun createIntent(
            context: Context,
            deeplink: String? = null,
            tab: MainTab? = null,
            messageId: String? = null,
            deliveryId: String? = null,
            notificationEventName: String? = null,
            notificationEventClickText: String? = null,
        ): Intent = Intent(context, MainTabActivity::class.java).apply {
            deeplink?.let { putExtra("DEEP_LINK", deeplink) }
            tab?.let { putExtra("selected_tab", it.ordinal) }
            messageId?.let { putExtra("notification_message_id", it) }
            deliveryId?.let { putExtra("notification_delivery_id", it) }
            // This key must match the literal read in handleIntent character for character, as
            // both sides use plain strings.
            notificationEventName?.let { putExtra("notification_event_namr", it) }
            notificationEventClickText?.let { putExtra("notification_event_click_text", it) }
        }
    }

    /**
     * Called from onCreate, onNewIntent and, with skipDeepLink = true, from
     * launchDeepLinkIfNeeded. skipDeepLink suppresses the analytics event, link launching and tab
     * selection, leaving the service check, setIntent and the web-link branch, which is what keeps
     * this method and launchDeepLinkIfNeeded from calling each other endlessly.
     */
    private fun handleIntent(intent: Intent?, skipDeepLink: Boolean = false) {
        Timber.tag("MainTabActivity").d("services initialized: %s", KVApp.get().areServicesInitialized())
        // Until services are ready nothing below can run, so the intent's extras go to
        // SplashActivity and this activity finishes; the return keeps the rest from touching
        // uninitialized services.
        if (!KVApp.get().areServicesInitialized()) {
            val servicesIntent = Intent(this, SplashActivity::class.java)
            intent?.let { data ->
                servicesIntent.putExtras(data)
            }
            startActivity(servicesIntent)
            finish()
            return
        }
        // Replaces getIntent so launchDeepLinkIfNeeded, which reads the activity's intent rather
        // than a parameter, sees the intent passed to onNewIntent.
        setIntent(intent)
        // Only intents carrying a click text are tracked; a missing event name is sent as an empty
        // string.
        if (!skipDeepLink) intent?.getStringExtra("notification_event_click_text")?.let { clickText ->
            val eventName = intent.getStringExtra("notification_event_namr") ?: ""
            AnalyticsTracker.track(
                EventData(eventName, clickText, EventType.COUNTDOWN, "page"),
            )
        }

        // Check for deep link navigation from Intent
        intent?.dataString?.let { deepLink ->
            if (KVUtils.isWebLink(this, deepLink)) {
                // The first fragment inside the nav host shows whether the graph has content yet.
                val fragment = supportFragmentManager.findFragmentById(R.id.navigation_host_fragment)
                val childFragmentManager = fragment?.childFragmentManager
                val rootFragment = childFragmentManager?.fragments?.firstOrNull()

                if (rootFragment != null) {
                    // Returning here also skips tab selection, so a web link wins over a
                    // selected_tab extra.
                    openWebViewFromDeepLink(deepLink)
                    return
                }
                // Yielding null instead of Unit triggers the ?: run fallback, so a web link that
                // arrives before the nav host has content goes through launchDeepLinkIfNeeded and
                // its host check.
                null
            } else {
                // With skipDeepLink a non-web link ends handling here; otherwise the link is
                // launched and Unit keeps the ?: run block from launching it a second time.
                if (skipDeepLink) {
                    return
                }
                launchDeepLinkIfNeeded()
                Unit
            }
        } ?: run {
            // No data URI: launchDeepLinkIfNeeded still looks at the DEEP_LINK extra.
            if (!skipDeepLink) {
                launchDeepLinkIfNeeded()
            }
        }

        if (!skipDeepLink) {
            // getIntExtra gives -1 when the extra is absent; only a tab that fromOrdinal returns
            // is stored in the view model and opened.
            val tab = MainTab.fromOrdinal(intent?.getIntExtra("selected_tab", -1))
            tab?.let {
                mainViewModel.setTab(tab)
                openTab(tab)
            }
        }
    }

    /**
     * The when is ordered: lastDestination cases (Home, ClubPromoter, Engagement) are tested
     * before currentDestination cases, so lastDestination Engagement with currentDestination
     * Checkout pops to engagement, not to checkout.
     */
    private fun handleLogin(loginState: LoginState) {
        Timber.tag("loginState").d(loginState.toString())
        val currentDestination = loginState.currentDestination
        val lastDestination = loginState.lastDestination
        // isLoggedIn is nullable and only exactly true counts as logged in, so null together with
        // lastDestination Welcome takes this logged-out path.
        if (loginState.isLoggedIn != true && lastDestination is Destination.Welcome) {
            // user is logged out
            mainViewModel.setTab(null)
            navigator?.navigateUp()
            // After clearing the tab and going up one level, the welcome screen is opened again.
            navigator?.navigateTo(R.id.navigation_welcome, null)
            return
        }
        if (loginState.isLoggedIn == true) {
            // Runs for every logged-in state received, before any navigation.
            BrisavioFirebaseMessagingService.decideRegister(this)
            when {
                lastDestination is Destination.Home -> {
                    if (currentDestination == Destination.Welcome) {
                        // Home replaces welcome (popUpTo welcome inclusive, single top), so back
                        // does not return to the welcome screen.
                        navigator?.navigateTo(
                            R.id.navigation_home,
                            null,
                            NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.navigation_welcome, true),
                        )
                    }
                }
                lastDestination is Destination.ClubPromoter -> {
                    if (currentDestination == Destination.Welcome) {
                        navigator?.navigateTo(
                            R.id.navigation_home,
                            null,
                            NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.navigation_welcome, true),
                        )
                    }
                    // should go forward to the enrollment flow again
                    navigator?.let {
                        // Enrollment receives the current destination, and the options pop back to
                        // checkout, account or the product page while keeping that entry, so
                        // leaving enrollment returns there; other destinations navigate without
                        // popping.
                        val args = PromoteClubFragment.createArguments(currentDestination)
                        val options = when (currentDestination) {
                            is Destination.Checkout -> popUpToOptions(R.id.navigation_checkout, false)
                            is Destination.Account -> popUpToOptions(R.id.navigation_account, false)
                            is Destination.PDP -> popUpToOptions(R.id.navigation_product, false)
                            else -> null
                        }
                        it.navigate(R.id.navigation_enrollment_home, args, options)
                    }
                }
                // popBackStack with inclusive false leaves the engagement entry on top; when it is
                // not on the stack nothing changes.
                lastDestination is Destination.Engagement -> {
                    // should go back to engagement
                    navigator?.popBackStack(R.id.navigation_engagement, false)
                }
                // inclusive true removes the registration entry too, uncovering whatever opened
                // it.
                currentDestination is Destination.WelcomeSheet -> {
                    // should go back to registration
                    navigator?.popBackStack(R.id.navigation_registration, true)
                }
                // Logging in from account unwinds to home rather than to the account screen.
                currentDestination is Destination.Account -> {
                    navigator?.popBackStack(R.id.navigation_home, false)
                }
                currentDestination is Destination.Checkout -> {
                    navigator?.popBackStack(R.id.navigation_checkout, false)
                }
                currentDestination is Destination.PDP -> navigator?.popBackStack(R.id.navigation_product, false)
                else -> {
                    // popBackStack returns false when home is not on the stack, and ?: false
                    // covers a null navigator; only then is home pushed anew.
                    val pressedBack = this.navigator?.popBackStack(R.id.navigation_home, false) ?: false
                    if (!pressedBack) {
                        this.navigator?.navigate(R.id.navigation_home)
                    }
                }
            }
        } else {
            // A dialog is shown only when the error has buttonLabels, destructured as negative
            // then positive label; an error without labels shows nothing.
            val result = loginState.error
            if (result != null) {
                result.buttonLabels?.let { (negativeRes, positiveRes) ->
                    val title = getString(R.string.error_title_callingAPI)
                    ErrorDialog.show(
                        this,
                        title,
                        result.message,
                        negativeRes,
                        positiveRes,
                    ) {
                        // The dialog's action retries by navigating to the error's retry
                        // destination.
                        showErrorRetry(result)
                    }
                }
            }
        }
    }

    /**
     * A null retryDestination leaves the user where they are.
     */
    private fun showErrorRetry(errorResult: LoginState.LoginError) {
        val retryResponse = errorResult.retryDestination
        if (retryResponse != null) {
            this.navigator?.navigate(retryResponse)
        }
    }

    /**
     * Both the message id and the delivery id extras are required; if either is missing, nothing
     * is reported.
     */
    private fun handleNotification(intent: Intent?) {
        val extras = intent?.extras ?: return
        val messageId = extras.getString("notification_message_id") ?: return
        val deliveryId = extras.getString("notification_delivery_id") ?: return
        // Runs on the IO dispatcher within lifecycleScope, so it is cancelled with the activity;
        // any exception is caught and only logged to Timber and Crashlytics.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // toIntOrNull turns a non-numeric message id into null instead of throwing.
                ee.b_2.c().k(messageId.toIntOrNull(), deliveryId)
                Timber.tag("KVFBMessagingService").d("notifyOpening -> onComplete")
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.tag("KVFBMessagingService").d("notifyOpening -> %s", e.stackTraceToString())
                Firebase.crashlytics.log("Error handleIntent Neolane ${e.message}")
            }
        }
    }

    /**
     * Checks run in order: the change-password URL, then the add-to-cart URL, then any other link
     * through appSettings.openUrl, with http links first restricted to the configured base host.
     */
    private fun launchDeepLinkIfNeeded() {
        // A link reaches this activity as the intent's data or, from the splash and notifications
        // (createIntent), as the DEEP_LINK extra.
        val dataString = intent.dataString ?: intent.getStringExtra("DEEP_LINK")
        if (!dataString.isNullOrEmpty()) {
            // Matching is by substring, so any link containing the configured change-password URL
            // takes this path.
            val changePasswordUrl = KVApp.get().getConfigValue<Any>(AppConfigKey.ChangePasswordUrl) as String?
            if (changePasswordUrl != null && dataString.contains(changePasswordUrl)) {
                // The token is the text after the first '?' and before any second one, e.g.
                // 'path?abc' gives 'abc'; a link without '?' returns without opening anything.
                val token = dataString.split("?").getOrNull(1) ?: return

                // Dismissing opens the change_password_dialog destination; a result opens
                // registration with that Boolean.
                ChangePasswordDialogFragment(
                    token,
                    { onPasswordChangeDismissed() },
                    { result: Boolean -> onPasswordChangeResult(result) },
                ).show(supportFragmentManager, "ChangePasswordDialog")
                return
            }
            val addToCartUrl = KVApp.getConfigValue(this, AppConfigKey.AddToCartUrl) as String?
            if (addToCartUrl != null && dataString.contains(addToCartUrl)) {
                // The whole link is handed to checkout under the addToCartUrl key.
                openFragmentWithArgs(bundleOf("addToCartUrl" to dataString))
                return
            }
            // Only links starting with http are host-checked; other schemes go to openUrl
            // unchanged.
            if (dataString.startsWith("http")) {
                // do not allow opening web pages not to our host
                val baseUrl = KVApp.getConfigValue(this, AppConfigKey.BaseUrl) as String? ?: ""
                // Compare the hosts of the base URL and the deep link
                val sameHost = try {
                    // A parse exception counts as a host mismatch.
                    Uri.parse(baseUrl).host == Uri.parse(dataString).host
                } catch (_: Exception) {
                    false
                }
                // A link passes only when it starts with the base URL and has the same host. With
                // no base URL configured, baseUrl is empty: startsWith passes, but the empty
                // string's host is null while the link's is not, so every http link is refused.
                if (!dataString.startsWith(baseUrl) || !sameHost) {
                    Timber.tag("MainTabActivity").e(
                        "launchDeepLinkIfNeeded() [INVALID DEEP LINK] deepLink=$dataString",
                    )
                    return
                }
            }
            appSettings.openUrl(this, dataString, null)
        } else {
            // No link at all: handleIntent runs again with skipDeepLink, so it cannot call back
            // here and only repeats the service check and setIntent.
            handleIntent(
                intent = intent,
                skipDeepLink = true,
            )
        }
    }

    private fun onPasswordChangeDismissed() {
        this.navigator?.navigate(R.id.change_password_dialog)
    }

    private fun onPasswordChangeResult(result: Boolean) {
        this.navigator?.navigate(NavigationActions.actionToRegistration(result))
    }

    /**
     * Yields null when the fragment is missing, is not a NavHostFragment, or the lookup throws.
     */
    private fun findNavController(): NavController? {
        return try {
            val navFragment = supportFragmentManager.findFragmentById(R.id.navigation_host_fragment)
            (navFragment as? NavHostFragment)?.navController
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Routes the new intent first and then reports the notification open; onCreate does these in
     * the opposite order.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.logLifecycleEvent("MainTabActivity", "super.onNewIntent(intent)")
        handleIntent(intent)
        handleNotification(intent)
    }

    override fun onResume() {
        // The trace covers super.onResume and handleResume, so the notification-permission check
        // is included in its time.
        val trace = FirebasePerformance.startTrace("MainTabActivity.onResume")
        super.onResume()
        handleResume()
        trace.stop()
    }

    /**
     * Checkout is opened first with empty args and the web page on top, so back from the web page
     * lands on checkout.
     */
    private fun openWebViewFromDeepLink(deeplink: String) {
        openFragmentWithArgs()
        val webArgs = WebFragment.buildArguments(deeplink)
        navigator?.navigate(R.id.navigation_web, webArgs)
    }

    /**
     * Single top makes a repeat open reuse a product list already on top, with the new arguments,
     * instead of stacking another.
     */
    fun openProductList(params: ProductListParams) {
        navigator?.navigateTo(
            R.id.navigation_product_result,
            ProductListFragment.createArguments(params),
            NavOptions.Builder().setLaunchSingleTop(true),
        )
    }

    /**
     * Select one of the MainTabs
     *
     * @param selectedTab Represents a given tab
     */
    fun selectTab(selectedTab: String?) {
        // Passes true and the selected tab to the folders action; the shared options make it
        // single top with slide animations.
        val location = NavigationActions.actionToFolders(true, selectedTab)
        navigator?.navigate(location, defaultNavOptions.build())
    }

    /**
     * Open the registration page
     *
     * @param origin destination the registration was started from
     */
    fun openRegistration(origin: Destination?) {
        navigator?.navigateTo(
            R.id.navigation_registration,
            RegistrationFragment.newArguments(origin),
        )
    }

    /**
     * Unwinds to an existing default-tab entry when there is one; only when it is absent, or
     * navigator is null, is a new one pushed.
     */
    fun openDefaultTab() {
        val pressedBack = navigator?.popBackStack(R.id.navigation_default_tab, false) ?: false
        if (pressedBack) return
        navigator?.navigate(
            R.id.navigation_default_tab,
            null,
            defaultNavOptions.build(),
        )
    }

    fun openSearch() {
        // A fresh builder per call, so setting single top here does not touch the shared
        // defaultNavOptions.
        val navOptions = NavOptions.Builder().applySlideAnimations()
        navOptions.setLaunchSingleTop(true)
        navigator?.navigate(
            R.id.navigation_product_result,
            ProductListFragment.createArguments(
                ProductListParams(PLPType.SEARCH, showSearchBar = true),
            ),
            navOptions.build(),
        )
    }

    /**
     * Same as openSearch plus the term; with single top a new search reuses a list screen already
     * on top.
     */
    fun openSearchResults(searchTerm: String) {
        val navOptions = NavOptions.Builder().applySlideAnimations()
        navOptions.setLaunchSingleTop(true)

        navigator?.navigate(
            R.id.navigation_product_result,
            ProductListFragment.createArguments(
                ProductListParams(PLPType.SEARCH, searchTerm = searchTerm, showSearchBar = true),
            ),
            navOptions.build(),
        )
    }

    /**
     * Navigation is posted to lifecycleScope on the main dispatcher, so callers on any thread can
     * use it, but it runs later and is dropped once the activity is destroyed.
     */
    fun openWebView(url: String, title: String? = null, headerColor: Color? = null, headerContentColor: Color? = null) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                navigator?.navigateTo(
                    R.id.navigation_web,
                    WebFragment.buildArguments(url, title, headerColor, headerContentColor),
                )
            }
        }
    }

    fun refreshMainViewModel() {
        mainViewModel.refresh()
    }

    /**
     * Only a config value exactly equal to true enables this; a missing or non-Boolean value
     * returns at once.
     */
    fun requestAppReview() {
        if (KVApp.get().getConfigValue<Any>(AppConfigKey.EnableAppReview) != true) {
            return
        }
        val reviewManager = ReviewManagerFactory.create(this)
        val reviewInfoRequest = reviewManager.requestReviewFlow()
        // Review info has to be fetched before the flow can launch; a failed fetch and the
        // launch's outcome are both ignored.
        reviewInfoRequest.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val reviewInfoResult = reviewManager.launchReviewFlow(this, reviewInfo)
                reviewInfoResult.addOnCompleteListener { _ -> }
            }
        }
    }

    /**
     * Requests POST_NOTIFICATIONS on API 33 and higher when it is not granted yet,
     * at most once per activity instance.
     */
    fun requestNotificationPermission() {
        // Conditions run left to right, so on API 33+ the flag is set on the first call even when
        // the permission is already granted; later calls, including every onResume, never request
        // again for this instance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
            !notificationPermissionRequested.getAndSet(true) &&
            androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS,
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun onPermissionResult(isGranted: Boolean?) {
        // the result is not used
    }

    /**
     * paymentResultState is a MutableStateFlow (update), so this result, null included, replaces
     * any earlier one and collectors see only the latest.
     */
    override fun onDropInResult(sessionDropInResult: SessionDropInResult?) {
        Timber.tag("OnDropInResult").d(sessionDropInResult.toString())
        dropInController.paymentResultState.update { sessionDropInResult }
    }

    /**
     * Opens the checkout destination with the given arguments.
     */
    fun openFragmentWithArgs(args: Bundle? = bundleOf()) {
        // openCart, openWebViewFromDeepLink and the add-to-cart link all enter checkout through
        // here; the default is an empty bundle, not null.
        navigator?.navigate(
            R.id.navigation_checkout,
            args,
            defaultNavOptions.build(),
        )
    }

    fun openEngagementWeb(url: String) {
        navigator?.navigateTo(R.id.navigation_engagement, EngagementWebFragment.createArguments(url))
    }

    fun openSecondaryFragment(args: Bundle? = bundleOf()) {
        navigator?.navigate(
            R.id.navigation_secondary,
            args,
            defaultNavOptions.build(),
        )
    }

    /**
     * Order matters: drop-in, the locale watcher and notification reporting are set up before the
     * UI, the content view exists before navigator is first read, and the welcome screen is pushed
     * before handleIntent so a link opens above it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // enabling drop-in
        dropInController.caller = DropIn.registerForDropInResult(this, this)

        // The receiver lives as long as lifecycleScope; on destroy the flow is cancelled and
        // awaitClose unregisters it. A locale change ends the whole app process, not only this
        // activity.
        getLocaleChangedFlow(this).onEach {
            // Kill the process when the device locale changes
            Process.killProcess(Process.myPid())
        }.launchIn(lifecycleScope)

        // Reports only the launching intent; later intents are reported from onNewIntent.
        handleNotification(intent)

        binding = MainTabBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // navigator is read inside this content, after setContentView has run.
        binding.composeView.setAppContent {
            Surface(
                modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
            ) {
                MainScreen(
                    this@MainTabActivity,
                    navigator,
                    mainViewModel,
                    sessionViewModel,
                    pushViewModel,
                )
            }
        }

        lifecycleScope.launch {
            // collectLatest cancels a handler still suspended when a newer state arrives;
            // handleLogin never suspends, so each state is handled in turn.
            mainViewModel.loginState.collectLatest(::handleLogin)
        }

        lifecycleScope.launch {
            KVApp.get().user.asFlow().collectLatest { user ->
                AnalyticsTracker.setUser(user)
            }
        }

        lifecycleScope.launch {
            // A true value replaces this activity with MaintenanceActivity; false values are
            // ignored.
            KVApp.get().rateLimited.collectLatest { isMaintenance ->
                if (isMaintenance) {
                    startActivity(
                        Intent(this@MainTabActivity, MaintenanceActivity::class.java),
                    )
                    finish()
                }
            }
        }

        // After install the welcome (onboarding) shows once, above home; a link then opens on top of it.
        if (savedInstanceState == null && !mainViewModel.onboardingRepository().isWelcomeShown()) navigator?.navigateTo(R.id.navigation_welcome)

        // Runs last, after the optional welcome push, so link and tab handling act on the stack as
        // it starts.
        handleIntent(intent)
    }

    /**
     * Open a gandalf page, taking its publishing schedule into account
     */
    fun openGandalfPage(url: String, onNavigate: ((Boolean) -> Unit)? = null) {
        // Fetch and parse run off the main thread; an unsuccessful response, a null body or JSON
        // that Gson cannot parse all give null and end in onNavigate(false), called from the IO
        // dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = KVApp.getApis().genericController.genericGet<ResponseBody>(url)
            val gandalfResponse = response.takeIf { it.isSuccessful }?.body?.string()?.let { bodyStr ->
                try {
                    Gson().fromJson(bodyStr, GandalfResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            if (gandalfResponse != null) {
                // Dates are checked only when schedule is true. A publishStart later than now
                // shows the not-available dialog, a publishEnd earlier than now shows the
                // not-available-anymore dialog, and a missing date leaves that side open; both
                // dialog cases return without calling onNavigate.
                if (gandalfResponse.gandalfPageProperty?.schedule == true) {
                    val now = nowUtc()
                    val publishStart = gandalfResponse.gandalfPageProperty?.publishStart?.let { it.parseDateTime() }
                    if (publishStart != null && now.isBefore(publishStart)) {
                        // page is not available yet
                        withContext(Dispatchers.Main) {
                            MaterialAlertDialogBuilder(this@MainTabActivity)
                                .setTitle(R.string.error_page)
                                .setMessage(R.string.page_not_available)
                                .show()
                        }
                        return@launch
                    }
                    val publishEnd = gandalfResponse.gandalfPageProperty?.publishEnd?.let { it.parseDateTime() }
                    if (publishEnd != null && now.isAfter(publishEnd)) {
                        withContext(Dispatchers.Main) {
                            MaterialAlertDialogBuilder(this@MainTabActivity)
                                .setTitle(R.string.error_page)
                                .setMessage(R.string.page_not_available_anymore)
                                .show()
                        }
                        return@launch
                    }
                }

                // navigated holds the result of onNavigate?.invoke(true): Unit when a callback
                // exists, so the coroutine returns; with no callback it is null and falls through
                // to a no-op onNavigate?.invoke(false).
                val navigated = withContext(Dispatchers.Main) {
                    navigator?.navigateTo(
                        R.id.navigation_gandalf,
                        GandalfPageFragment.createArguments(url),
                    )
                    onNavigate?.invoke(true)
                }
                if (navigated != null) {
                    return@launch
                }
            }
            onNavigate?.invoke(false)
        }
    }

    /**
     * With resetStack, welcome and everything above it are popped; if welcome is not on the stack,
     * registration is popped instead. Home is then pushed single top.
     */
    fun navigateHome(resetStack: Boolean) {
        if (resetStack) {
            val pressedBack = navigator?.popBackStack(R.id.navigation_welcome, true) ?: false
            if (!pressedBack) {
                navigator?.popBackStack(R.id.navigation_registration, true)
            }
        }

        navigator?.navigate(
            R.id.navigation_home,
            null,
            defaultNavOptions.build(),
        )
    }

    fun openCart() {
        openFragmentWithArgs()
    }

    fun openFolders() {
        navigator?.navigate(NavigationActions.actionToFolders(false, null), defaultNavOptions.build())
    }

    private fun handleResume() {
        requestNotificationPermission()
    }

    /**
     * The club tab opens the voucher destination.
     */
    fun openAccountTab() {
        navigator?.navigate(
            R.id.navigation_voucher,
            null,
            defaultNavOptions.build(),
        )
    }

    fun openMedicalGuide(product: Product? = null) {
        // Without a product or its ean the general guide URL is used; otherwise the ean is
        // appended directly to the product URL prefix, e.g. prefix P and ean 123 give P123. A
        // missing config value leaves url null, and nothing opens.
        val url = when (val ean = product?.ean) {
            null -> KVApp.get().getConfigValue<Any>(AppConfigKey.MedGuideUrl) as String?
            else -> (KVApp.get().getConfigValue<Any>(AppConfigKey.MedGuideProductUrl) as String?)?.plus(ean)
        }

        url?.also {
            openWebView(
                url = it,
                title = getString(R.string.product_btn_openMedicalInfo),
                headerColor = HeaderBackground,
                headerContentColor = HeaderContent,
            )
        }
    }

    fun showLoyaltyCard() {
        // The launcher is read at call time; while it is null nothing is shown.
        val loyaltyCardLauncher = KVApp.get().loyaltyCardLauncher.value
        loyaltyCardLauncher?.show(this)
    }

    /**
     * Open a secure or external web view, with or without cookies. A [cookieUrl] can be given
     * to load the cookies for the web view from.
     *
     * @param uri Uri to open
     * @param cookieUrl String to a url that we can get the cookies from
     */
    fun openUri(uri: Uri, cookieUrl: String?) {
        // Both this and openUrlWithCookies end in the PDF viewer action, passing the cookie URL
        // through unchanged, null allowed.
        openUrlWithCookies(uri.toString(), cookieUrl)
    }

    fun openUrlWithCookies(url: String, cookieUrl: String?) {
        navigator?.navigateToDirections(
            NavigationActions.actionToPdfViewer(url, cookieUrl),
        )
    }

    /** Opens [tab] as its bar button does (an intent's or a notification's "selected_tab"). */
    fun openTab(tab: MainTab) {
        // HOME navigates without resetting the stack; SEARCH opens the catalog and CLUB the
        // voucher destination.
        when (tab) {
            MainTab.HOME -> navigateHome(false)
            MainTab.FOLDER -> openFolders()
            MainTab.SEARCH -> openExplore()
            MainTab.CLUB -> openAccountTab()
            MainTab.CART -> openCart()
        }
    }

    /** Opens the product page of [productCode]; the page reads only the code, whatever link or list led there. */
    fun openProductDetail(productCode: String?, @Suppress("UNUSED_PARAMETER") fromLink: Boolean = false) {
        openProductDetailPage(productCode)
    }

    /** Login starts on the registration screen (its e-mail step leads to the password step). */
    fun openLogin() {
        openRegistration(null)
    }

    fun openHome() {
        navigateHome(false)
    }

    /** Browsing the assortment (the catalog) is the search tab. */
    fun openExplore() {
        // Builds new default options instead of reusing defaultNavOptions; the settings are the
        // same.
        navigator?.navigateTo(R.id.catalogFragment, null, createDefaultNavOptions())
    }

    fun openUpdateProfile() {
        navigator?.navigateTo(R.id.profileInfoFragment, null)
    }

    /** Opens a link inside the app: a screen it leads to, else the in-app web page. */
    fun openUrlInApp(url: String) {
        appSettings.openUrl(this, url)
    }

    /** Loads the cart again, so that the badge and the cart tab show what changed elsewhere. */
    fun refreshCart() {
        // Launched in lifecycleScope, so a refresh still running when the activity is destroyed is
        // cancelled.
        lifecycleScope.launch { cartRepository.refreshCart() }
    }

    fun openProduct(product: Product?) {
        // A null product passes a null code on to the product page.
        openProductDetailPage(product?.code)
    }

    /**
     * Opens a product detail page.
     * @param productCode: Code of the product that has to be opened
     * @param scrollToMedicalInfo: Used to check if you want to scroll to the medical info.
     * @param isBedrijfsProduct: Whether the product was chosen from the business range.
     */
    fun openProductDetailPage(productCode: String?, scrollToMedicalInfo: Boolean = false, isBedrijfsProduct: Boolean = false) {
        // productCode may be null, and scrollToMedical is put only when true, so the key is absent
        // otherwise.
        val args = Bundle().apply {
            putString("productCode", productCode)
            putBoolean("isBedrijfsProduct", isBedrijfsProduct)
            if (scrollToMedicalInfo) {
                putBoolean("scrollToMedical", true)
            }
        }
        // Single top makes opening another product while a product page is on top reuse that page
        // with the new arguments.
        val navOptions = NavOptions.Builder().setLaunchSingleTop(true)
        navigator?.navigateTo(
            R.id.navigation_product,
            args,
            navOptions,
        )
    }

    /**
     * inclusive false keeps the target entry itself; handleLogin uses this for the enrollment
     * return path.
     */
    private fun popUpToOptions(@IdRes id: Int, inclusive: Boolean): NavOptions = NavOptions.Builder()
        .setPopUpTo(id, inclusive)
        .build()

    /**
     * Shared by defaultNavOptions and openExplore.
     */
    private fun createDefaultNavOptions(): NavOptions.Builder = NavOptions.Builder()
        .setLaunchSingleTop(true)
        .applySlideAnimations()

    /**
     * Wraps a broadcast receiver in a cold flow: the receiver is registered when collection
     * starts, and trySend never blocks onReceive.
     */
    private fun getLocaleChangedFlow(context: Context): Flow<Unit> {
        return callbackFlow {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    if (intent.action == Intent.ACTION_LOCALE_CHANGED) {
                        trySend(Unit)
                    }
                }
            }
            context.registerReceiver(
                receiver,
                IntentFilter(Intent.ACTION_LOCALE_CHANGED),
            )
            // Keeps the flow open until the collector is cancelled, then unregisters the receiver
            // from the same context it was registered on.
            awaitClose {
                context.unregisterReceiver(receiver)
            }
        }
    }
}
