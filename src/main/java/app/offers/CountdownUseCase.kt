/*
 * Turns a component's end time and reschedule setting into a countdown that updates each second
 * and is published through a StateFlow. start cancels any earlier loop and clears the state. It
 * then launches a loop on the default dispatcher that splits the time left until the target into
 * days, hours, minutes and seconds and emits them every second. Once the target is reached, a
 * one-time countdown emits null and stops. A repeating one pushes the target forward by whole
 * weeks, months or years and keeps counting. Without an end time, start only clears the state.
 */
package app.offers

import app.ui.gandalf.nowUtc
import app.ui.gandalf.parseDateTime
import com.gartetra.aswgandalf.model.GandalfCountdownComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

class CountdownUseCase(component: GandalfCountdownComponent) {

    private val endTime: LocalDateTime? =
        component.gandalfTimingEnd?.let { it.parseDateTime() }

    /**
     * Any other value, including null, makes the countdown run once.
     */
    private val reschedule: Reschedule = when (component.gandalfReschedule) {
        "weekly" -> Reschedule.WEEKLY
        "monthly" -> Reschedule.MONTHLY
        "yearly" -> Reschedule.YEARLY
        else -> Reschedule.ONCE
    }

    /**
     * Null means there is nothing to show: before start, with no end time, or after a one-time
     * countdown has finished.
     */
    private val countdownState = MutableStateFlow<Countdown?>(null)
    fun getCountdownFlow(): StateFlow<Countdown?> = countdownState.asStateFlow()

    private var countdownJob: Job? = null

    fun start(coroutineScope: CoroutineScope) {
        // Cancelling first means repeated start calls leave only one loop writing to the state.
        countdownJob?.cancel()
        countdownState.value = null
        // A local copy lets a repeating target advance without changing endTime, so a restart
        // counts from the configured end time again.
        var rescheduleTime = endTime ?: return
        countdownJob = coroutineScope.launch(Dispatchers.Default) {
            while (true) {
                val nowTime = nowUtc()
                if (nowTime.isBefore(rescheduleTime)) {
                    // Each unit is counted in whole units, and then removed from the target before
                    // the next unit is measured. For example, now 10:00 and a target two days
                    // later at 13:30:20 give days 2, then hours 3, minutes 30 and seconds 20.
                    val remainingDays = nowTime.until(rescheduleTime, ChronoUnit.DAYS)
                    val remDaysDate = rescheduleTime.minusDays(remainingDays)
                    val remainingHours = nowTime.until(remDaysDate, ChronoUnit.HOURS)
                    val remHoursDate = remDaysDate.minusHours(remainingHours)
                    val remainingMinutes = nowTime.until(remHoursDate, ChronoUnit.MINUTES)
                    val remMinutesDate = remHoursDate.minusMinutes(remainingMinutes)
                    val remainingSeconds = nowTime.until(remMinutesDate, ChronoUnit.SECONDS)
                    countdownState.value = Countdown(
                        days = CountdownPeriod(remainingDays),
                        hours = CountdownPeriod(remainingHours),
                        minutes = CountdownPeriod(remainingMinutes),
                        seconds = CountdownPeriod(remainingSeconds)
                    )
                    delay(1000L)
                } else {
                    // Reached when now is no longer before the target.
                    when (reschedule) {
                        Reschedule.ONCE -> {
                            countdownState.value = null
                            return@launch
                        }

                        Reschedule.WEEKLY -> {
                            // Repeating the step lets a target that is several periods past catch
                            // up in one pass. For example, now at target plus two weeks and a day
                            // moves the target forward three weeks, leaving six days to count.
                            while (nowTime.isAfter(rescheduleTime)){
                                rescheduleTime = rescheduleTime.plusWeeks(1)
                            }
                        }

                        // plusMonths clamps the day to the month's length, so Jan 31 becomes Feb
                        // 28 or 29, and later months continue from that clamped day.
                        Reschedule.MONTHLY -> {
                            while (nowTime.isAfter(rescheduleTime)){
                                // Advances by one calendar month.
                                rescheduleTime = rescheduleTime.plusMonths(1)
                            }
                        }

                        Reschedule.YEARLY -> {
                            // plusYears moves Feb 29 to Feb 28 in a non-leap year.
                            while (nowTime.isAfter(rescheduleTime)){
                                rescheduleTime = rescheduleTime.plusYears(1)
                            }
                        }
                    }
                }
            }
        }
    }

}
