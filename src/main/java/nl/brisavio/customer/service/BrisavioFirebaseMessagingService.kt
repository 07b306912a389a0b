package nl.brisavio.customer.service

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService

/** The app's push messages (Firebase Cloud Messaging). */
class BrisavioFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * A signed-in customer gets push messages only while the app may show notifications: the
         * messaging token is fetched (auto-init) only then.
         */
        fun decideRegister(context: Context) {
            FirebaseMessaging.getInstance().isAutoInitEnabled =
                NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
}
