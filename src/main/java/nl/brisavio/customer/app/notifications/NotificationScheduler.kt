/*
 * Turns countdown components into WorkManager jobs that later run NotificationWorker, one unique
 * job per component. Each component needs an identifying tag, a group and an end time. Components
 * whose group the user has not enabled have their job cancelled. The delay is measured from the
 * current UTC time, and a past end is rolled forward by the reschedule interval when there is one.
 * Weekly or monthly components become periodic work and the rest become one-time work. Both kinds
 * are tagged with the group and replace any earlier job with the same tag.
 */
package nl.brisavio.customer.app.notifications

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.ui.gandalf.nowUtc
import app.ui.gandalf.parseDateTime
import com.gartetra.aswgandalf.model.GandalfCountdownComponent
import java.util.concurrent.TimeUnit

class NotificationScheduler(
    private val context: Context,
) {
    fun scheduleNotifications(
        enabledNotificationsGroups: Set<String>,
        components: List<GandalfCountdownComponent>,
    ) {
        // Taken once, so every component in this call is measured against the same instant.
        val now = nowUtc()

        for (component in components) {
            // The first non-blank of uid, uuid, name and header names the unique work, so two
            // components sharing that value replace each other's job. A component with none of
            // them is skipped without cancelling anything.
            val tag = component.uid?.takeIf { it.isNotBlank() }
                ?: component.uuid?.takeIf { it.isNotBlank() }
                ?: component.name?.takeIf { it.isNotBlank() }
                ?: component.header?.takeIf { it.isNotBlank() }

            if (tag == null) {
                continue
            }

            // A null group skips the component and leaves its existing job alone, while a blank or
            // disabled group cancels it below.
            val group = component.gandalfGroups ?: continue

            if (group.isBlank() || !enabledNotificationsGroups.contains(group)) {
                WorkManager.getInstance(context).cancelUniqueWork(tag)
                continue
            }

            val end = component.gandalfTimingEnd?.let {
                it.parseDateTime()
            }

            // An end that is missing, or whose parse gives null, also leaves any earlier job in
            // place.
            if (end == null) {
                continue
            }

            // Monthly is a fixed 28 days, not a calendar month. Any other value, including null,
            // means one-time work.
            val interval = when (component.gandalfReschedule) {
                "weekly" -> 7 to TimeUnit.DAYS

                "monthly" -> 28 to TimeUnit.DAYS

                else -> null
            }

            // Yields the wait until the end. For example, an end ten days ago with a weekly
            // interval moves forward twice, from minus ten to minus three to four days ahead. A
            // past end with no interval gives null, and the component is skipped.
            val delay = run {
                var newEnd: java.time.LocalDateTime = end
                var duration = java.time.Duration.between(now, end)

                // An end exactly now gives a zero delay, which is not negative, so the work can
                // run at once.
                if (!duration.isNegative) {
                    return@run duration
                }

                if (interval == null) {
                    return@run null
                }

                val intervalValue = interval.first.toLong()

                while (duration.isNegative) {
                    newEnd = newEnd.plusDays(intervalValue)
                    duration = java.time.Duration.between(now, newEnd)
                }

                duration
            }

            if (delay == null) {
                continue
            }

            // Data is attached only when the push flag is exactly true. Otherwise the worker reads
            // no title or text and ends without posting.
            val inputData = NotificationWorker.buildInputData(
                title = component.gandalfTitlePushNotification,
                text = component.gandalfTextPushNotification,
                group = group,
            ).takeIf { component.gandalfPushNotification == true }

            if (interval != null) {
                // The repeat period equals the reschedule interval and the first run waits the
                // computed delay. CANCEL_AND_REENQUEUE restarts the schedule each time this runs.
                val workRequest = PeriodicWorkRequest
                    .Builder(
                        NotificationWorker::class.java,
                        interval.first.toLong(),
                        interval.second,
                    )
                    .setInitialDelay(delay.seconds, TimeUnit.SECONDS)
                    .apply {
                        if (inputData != null) {
                            setInputData(inputData)
                        }
                    }
                    .addTag(group)
                    .build()

                WorkManager
                    .getInstance(context)
                    .enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, workRequest)

                continue
            }

            val workRequest = OneTimeWorkRequest
                .Builder(NotificationWorker::class.java)
                .setInitialDelay(delay.seconds, TimeUnit.SECONDS)
                .apply {
                    if (inputData != null) {
                        setInputData(inputData)
                    }
                }
                .addTag(group)
                .build()

            // REPLACE drops a pending job with the same tag, so calling again with new data
            // reschedules it.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, workRequest)
        }
    }
}
