package nl.brisavio.customer.app.core

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.work.Configuration
import androidx.work.WorkManager
import app.ui.mainnav.OnboardingRepository
import com.google.firebase.FirebaseApp
import com.google.mlkit.common.sdkinternal.MlKitContext
import kotlin.coroutines.ContinuationInterceptor
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * KVApp as each test gets it (Robolectric takes "Test" + the manifest's Application in its package):
 * Robolectric keeps Koin's and FirebaseApp's statics from one test to the next, and Firebase
 * Sessions would bind a service Robolectric doesn't run, so they are switched off by the app's
 * metadata first. Compose's `AndroidUiDispatcher.Main` lives for the JVM: when an earlier test (of any Application)
 * ended with its dispatch posted, Robolectric dropped the message with that test's looper and the dispatcher waits for it
 * for ever (Paging's lists present their pages on it), so its callback is posted again.
 */
class TestKVApp : KVApp() {
    override fun onCreate() {
        val uiMain = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        Handler(Looper.getMainLooper()).post(uiMain.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(uiMain) as Runnable)
        stopKoin()
        FirebaseApp.clearInstancesForTest()
        val info = shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo
        (info.metaData ?: Bundle().also { info.metaData = it }).putBoolean("firebase_sessions_enabled", false)
        super.onCreate()
        // a previous test's OkHttp calls may still end on their threads, against a FirebaseApp cleared
        // since: logged, not passed to Crashlytics' handler, which would end the test JVM
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("uncaught in ${thread.name}: $e") }
        // the manifest's androidx.startup provider initialises WorkManager on a phone; Robolectric doesn't run it
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())
        // and its ML Kit provider initialises ML Kit (the scanners' barcode reader)
        MlKitContext.initializeIfNeeded(this)
        // a returning customer: the welcome shows once after install (AccountJobsTest's onboarding test clears this)
        OnboardingRepository(this).markWelcomeShown()
    }
}
