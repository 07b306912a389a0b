/*
 * Runs as a WorkManager job that posts one countdown notification and records analytics when it is
 * shown and when it is dismissed. Title, text and group come from the input data written by
 * buildInputData and are read lazily. doWork makes sure a notification channel exists and builds a
 * tap intent into the main tab screen plus a delete intent. It then posts the notification when
 * permission allows and tracks a page-opened event. A receiver registered when the worker is
 * created listens for the delete intent's action, which contains this work's id. On that broadcast
 * it tracks a page-dismissed event and unregisters itself.
 */
package nl.brisavio.customer.app.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import analytics.AnalyticsTracker
import app.analytics.events.PageDismissedEvent
import app.analytics.events.PageOpenedEvent
import events.EventType as PageType
import app.di.AppConfigKey
import kotlin.random.Random
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.CoreDefaults
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTabActivity

class NotificationWorker
    constructor(
        context: Context,
        workerParams: WorkerParameters,
    ) : Worker(context, workerParams) {
        // Read from inputData on first access, by doWork or by the receiver, and then kept for the
        // life of the worker instance.
        val title by lazy { readTitle(this) }
        val text by lazy { readText(this) }
        val group by lazy { readGroup(this) }

        // An inner class, so it can read this worker's id, title and text when the dismissal
        // arrives.
        private val receiver = NotificationDeletedReceiver()

        // Registered per worker instance so a dismissal can be tracked; the action carries the
        // work's id, so each receiver hears only its own notification's dismissal. Not exported,
        // so other apps cannot deliver this action.
        init {
            ContextCompat.registerReceiver(
                applicationContext,
                receiver,
                IntentFilter("nl.brisavio.customer.app.notifications.deleted.$id"),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
        }

        // Runs only when WorkManager stops the work early. After a normal finish the receiver
        // stays registered until the dismissal arrives.
        override fun onStopped() {
            applicationContext.unregisterReceiver(receiver)
            super.onStopped()
        }

        override fun doWork(): Result {
            // The first of the work's tags becomes the channel id, or an empty id when there are
            // no tags.
            val tag = tags.firstOrNull()

            // With neither title nor text there is nothing to show, so the work succeeds with no
            // notification and no analytics event.
            if (title == null && text == null) {
                return Result.success()
            }

            val notificationManager = NotificationManagerCompat.from(applicationContext)
            val channel = notificationManager.getNotificationChannel(tag.orEmpty())

            // Channels exist only from API 26, so older versions skip creating one.
            if (channel == null && Build.VERSION.SDK_INT >= 26) {
                @Suppress("UNCHECKED_CAST")
                val channels = KVApp.get().getConfigValue(AppConfigKey.NotificationsChannels) as Map<String, Any>?
                val channelConfig = channels?.get(group) as Map<String, Any>?
                val channelTitle = (channelConfig?.get("name") as Map<String, String>?)?.get(CoreDefaults.languageCode()) ?: "Storefront"
                val channelDescription = (channelConfig?.get("description") as Map<String, String>?)?.get(CoreDefaults.languageCode()) ?: ""

                // The channel id is the work tag, while its name and description come from the
                // group's config, so the two can differ.
                val newChannel = NotificationChannel(tag, channelTitle, NotificationManager.IMPORTANCE_DEFAULT)

                newChannel.description = channelDescription

                notificationManager.createNotificationChannel(newChannel)
            }

            // A random request code keeps each tap intent a separate PendingIntent, so one
            // notification's title and text do not overwrite another's extras.
            val contentIntent =
                PendingIntent.getActivity(
                    applicationContext,
                    Random.nextInt(),
                    MainTabActivity.createIntent(
                        context = applicationContext,
                        notificationEventName = title,
                        notificationEventClickText = text,
                    ),
                    PendingIntent.FLAG_IMMUTABLE,
                )

            // Fires the action the receiver registered in init listens for; its own action makes
            // it a PendingIntent of its own. ONE_SHOT lets the PendingIntent be sent only once.
            val deleteIntent =
                PendingIntent.getBroadcast(
                    applicationContext,
                    1,
                    Intent().apply {
                        action = "nl.brisavio.customer.app.notifications.deleted.$id"
                    },
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE,
                )

            val notification =
                NotificationCompat.Builder(applicationContext, tag.orEmpty())
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .build()

            // From API 33, posting needs the POST_NOTIFICATIONS runtime permission. Without it
            // nothing is shown, yet the opened event below is still tracked.
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // A random id means each run posts a new notification instead of updating an
                    // earlier one.
                    notificationManager.notify(Random.nextInt(), notification)
                }
            } else {
                notificationManager.notify(Random.nextInt(), notification)
            }

            // The page name prefers the title, then the text. The early return means at least one
            // of them is set here.
            AnalyticsTracker.track(
                PageOpenedEvent(
                    pageName = title ?: text ?: "",
                    pageType = PageType.COUNTDOWN,
                    url = "page",
                ),
            )

            return Result.success()
        }

        companion object {
            /**
             * Only non-null values are stored, so a missing value reads back as null. Group then
             * falls back to "Brisavio".
             */
            fun buildInputData(
                title: String?,
                text: String?,
                group: String?,
            ): Data {
                val builder = Data.Builder()

                if (title != null) {
                    builder.putString("title", title)
                }

                if (text != null) {
                    builder.putString("text", text)
                }

                if (group != null) {
                    builder.putString("group", group)
                }

                return builder.build()
            }

            /**
             * When the scheduler stored no group, this fixed name is used, and it only affects the
             * channel config lookup.
             */
            private fun readGroup(from: NotificationWorker): String = from.inputData.getString("group") ?: "Brisavio"

            private fun readText(from: NotificationWorker): String? = from.inputData.getString("text")

            private fun readTitle(from: NotificationWorker): String? = from.inputData.getString("title")
        }

        inner class NotificationDeletedReceiver : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent,
            ) {
                // The name fallback matches the one in doWork, so the opened and dismissed events
                // carry the same page name.
                if (intent.action == "nl.brisavio.customer.app.notifications.deleted.$id") {
                    AnalyticsTracker.track(
                        PageDismissedEvent(
                            pageName = title ?: text ?: "",
                            pageType = PageType.COUNTDOWN,
                            url = "page",
                        ),
                    )

                    // Removing itself after the first matching broadcast means a dismissal is
                    // tracked once per worker.
                    context?.applicationContext?.unregisterReceiver(this)
                }
            }
        }
    }
