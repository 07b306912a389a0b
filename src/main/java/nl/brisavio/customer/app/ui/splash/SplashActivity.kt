/*
 * Runs the app's start screen: it shows a Compose splash and then reacts to three flows at once. A
 * rate-limit flag sends the user to maintenance, the queue status decides whether to show a
 * waiting queue, a loyalty dialog first, or no queue, and a Success splash status leads through
 * the app's helper state to the main tabs. Every queue outcome ends by registering stateListener
 * with the app, and onStop unregisters it. The version check is armed before viewModel.start, so a
 * visible version alert can hold back navigation until versionEvents retries it.
 */
package nl.brisavio.customer.app.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gartetra.asw.consumer2.app.versioning.VersionChecker
import com.gartetra.asw.consumer2.app.versioning.checkAppVersion
import com.gartetra.asw.consumer2.app.versioning.getVersionChecker
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.AppLogger
import ok.LoyaltyQueueWallDialogFragment
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.KVUtils
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.maintenance.MaintenanceActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import queue.QueueError
import queue.QueueLauncher
import queue.QueueListener
import queue.QueuePassedInfo
import queue.QueueResult
import queue.QueueSettings
import compose.setAppContent

class SplashActivity : BaseActivity() {
    /**
     * Set only in navigateToMainTab just before the activity leaves; isSplashVisible reports its
     * inverse.
     */
    private var splashFinished = false
    private val viewModel by viewModel<SplashState>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val composeView = ComposeView(this)
        setContentView(composeView)

        // Any failure while sending stored crash reports is swallowed, so the splash still starts.
        try {
            FirebaseCrashlytics.getInstance().sendUnsentReports()
        } catch (_: Exception) {
        }

        composeView.setAppContent {
            val splashStatus by viewModel.splashStatus().collectAsStateWithLifecycle()
            // The user value starts as null and updates once the app's user LiveData emits.
            val currentUser by (KVApp.get() as KVApp).user.asFlow().collectAsStateWithLifecycle(null)
            // Keeps the queue state collected while the screen is composed
            viewModel.queueStatus().collectAsStateWithLifecycle()

            // Retrying calls viewModel.retry and then recreate, which builds a new activity
            // instance, so onCreate runs viewModel.start again and queueHandled starts false
            // again.
            SplashScreen(
                status = splashStatus,
                user = currentUser,
                onClick = {
                    viewModel.retry()
                    recreate()
                },
            )
        }

        // Observe rate limited status
        lifecycleScope.launch {
            (KVApp.get() as KVApp).rateLimited.collectLatest { isRateLimited ->
                if (isRateLimited) {
                    // Any true emission leaves for the maintenance screen and finishes the splash,
                    // whatever state the queue or navigation is in.
                    startActivity(Intent(this@SplashActivity, MaintenanceActivity::class.java))
                    finish()
                }
            }
        }

        // Observe queue state changes
        lifecycleScope.launch {
            viewModel.queueStatus().collectLatest { state ->
                if (queueHandled == false && state.action != null) {
                    try {
                        when (state.action) {
                            SplashState.QueueState.SHOW_QUEUE -> {
                                startQueueWithResult(state.queueResult)
                                queueHandled = true
                            }
                            SplashState.QueueState.LOYALTY -> {
                                AppLogger.log("QueueState - LOYALTY")
                                // The queue opens only when the user presses proceed, yet
                                // queueHandled is set as soon as the dialog is shown.
                                LoyaltyQueueWallDialogFragment(
                                    state.loyaltyInfo,
                                    onProceed = { dialog ->
                                        dialog.dismiss()
                                        startQueueWithResult(state.queueResult)
                                    },
                                ).show(supportFragmentManager, "LoyaltyQueueWallDialogFragment")
                                queueHandled = true
                            }
                            SplashState.QueueState.SKIP_QUEUE -> {
                                // Skipping the queue goes straight to the same listener
                                // registration that a passed or failed queue ends with.
                                KVApp.get().registerListener(stateListener)
                                queueHandled = true
                            }
                        }
                    } catch (e: Throwable) {
                        // If starting the queue or showing the dialog throws, the flow falls back
                        // to the skip path, so the splash does not stall.
                        KVApp.get().registerListener(stateListener)
                        queueHandled = true
                    }
                }
            }
        }

        // Observe splash status for navigation
        lifecycleScope.launch {
            viewModel.splashStatus().collectLatest { splashStatus ->
                AppLogger.tag("SplashActivity").log("status $splashStatus")
                // Both callbacks given to handle lead to the same navigation.
                if (splashStatus == SplashState.Status.Success) {
                    (KVApp.get() as KVApp).helperState.value?.handle(
                        this@SplashActivity,
                        { navigateToMainTab() },
                        { navigateToMainTab() },
                    )
                }
            }
        }

        // The configuration's Versions decide whether an update alert shows first; closing an
        // optional alert goes on to the main tabs once the start is done, a hard one blocks.
        checkAppVersion(versionEvents)

        viewModel.start(this)
    }

    private val versionEvents = object : VersionChecker.Events() {
        override fun onContinue() {
            // The checker clears its visible flag right after this call, so navigation waits a turn.
            window.decorView.post {
                // Example: the start succeeds while an optional alert is open, navigateToMainTab
                // returns early, and closing the alert then navigates here.
                if (viewModel.splashStatus().value == SplashState.Status.Success) navigateToMainTab()
            }
        }
    }

    private fun navigateToMainTab() {
        // While a version alert is visible, navigation is skipped; closing an optional alert
        // navigates again (versionEvents).
        if (getVersionChecker()?.visibleAlert == true) return

        // A data URI on the launching intent wins over the DEEP_LINK extra.
        val deepLink = intent.dataString ?: intent.getStringExtra("DEEP_LINK")
        val messageId = intent.getStringExtra("notification_message_id")
        val deliveryId = intent.getStringExtra("notification_delivery_id")
        // Yields -1 when no tab was given; that value is passed to MainTab.fromOrdinal.
        val selectedTabOrdinal = intent.getIntExtra("selected_tab", -1)

        val tabIntent = MainTabActivity.createIntent(
            context = this@SplashActivity,
            deeplink = deepLink,
            tab = MainTab.fromOrdinal(selectedTabOrdinal),
            messageId = messageId,
            deliveryId = deliveryId,
        ).apply {
            // Assigning flags replaces any flags that createIntent may have set.
            this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        splashFinished = true
        startActivity(tabIntent)
        finish()
    }

    private fun startQueueWithResult(queueResult: QueueResult) {
        // The default settings are switched on explicitly before the queue is shown.
        val queueSettings = QueueSettings.createDefault()
        queueSettings.setEnabled(true)

        QueueLauncher(
            this,
            object : QueueListener() {
                // Passing the queue and a queue error both end in the same registration; only
                // opening the queue does nothing beyond logging.
                override fun onQueuePassed(queuePassedInfo: QueuePassedInfo) {
                    KVApp.get().registerListener(stateListener)
                }

                override fun onError(
                    queueError: QueueError,
                    errorMessage: String,
                ) {
                    AppLogger.log("queue error - $errorMessage")
                    KVApp.get().registerListener(stateListener)
                }

                override fun onQueueOpened() {
                    AppLogger.log("queue open")
                }
            },
            queueSettings,
        ).showQueue(queueResult, KVUtils.userAgent())
    }

    private fun requestQueueCheck() {
        viewModel.checkQueue(this)
    }

    private var queueHandled = false
    /**
     * Created when the activity is constructed and handed this activity; the same instance is both
     * registered and unregistered.
     */
    private val stateListener = StateListener(this)

    override fun onStop() {
        // Unregistering before super.onStop means the listener is not registered while the
        // activity is stopped.
        KVApp.get().unRegisterListener(stateListener)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Monitoring is turned off on every resume while the splash is in front.
        KVApp.get().monitoringEnabled = false
    }

    override fun isSplashVisible() = !splashFinished

    companion object {
        /**
         * The extra keys written here are the same ones navigateToMainTab reads. The tab is stored
         * as its ordinal, and null arguments add no extra at all.
         */
        fun createIntent(
            context: Context,
            deepLink: String? = null,
            selectedTab: MainTab? = null,
            messageId: String? = null,
            deliveryId: String? = null,
        ): Intent =
            Intent(context, SplashActivity::class.java).apply {
                deepLink?.let { putExtra("DEEP_LINK", it) }
                selectedTab?.let { putExtra("selected_tab", it.ordinal) }
                messageId?.let { putExtra("notification_message_id", it) }
                deliveryId?.let { putExtra("notification_delivery_id", it) }
            }
    }
}
