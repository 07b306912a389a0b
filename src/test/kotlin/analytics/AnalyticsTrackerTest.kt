package analytics

import android.app.Application
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import promotion.tracking.SelectPromotionEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsTrackerTest {
    @Test
    fun trackedEventReachesFirebaseAnalytics() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(context, FirebaseOptions.Builder()
            .setApplicationId("1:1234567890:android:0123456789abcdef").setApiKey("AIzaSyFakeKeyFakeKeyFakeKeyFakeKeyFake0")
            .setProjectId("sample-project").setGcmSenderId("1234567890").build())
        // The measurement SDK behind FirebaseAnalytics hands each logged event to its interceptor.
        val logged = CountDownLatch(1)
        var name: String? = null
        var params = Bundle()
        AppMeasurementSdk.getInstance(context).setEventInterceptor { _, eventName, eventParams, _ ->
            name = eventName
            params = eventParams
            logged.countDown()
        }

        AnalyticsTracker.track(SelectPromotionEvent("summer", "Zomer", "banner", "p_1", "home"))

        assertTrue(logged.await(10, TimeUnit.SECONDS))
        assertEquals("select_promotion", name)
        assertEquals("summer", params.getString("promotion_id"))
        assertEquals("Zomer", params.getString("promotion_name"))
        assertEquals("banner", params.getString("creative_name"))
        assertEquals("p_1", params.getString("creative_slot"))
        assertEquals("home", params.getString("location_id"))
    }
}
