/*
 * Groups the remaining days, hours, minutes and seconds, each defaulting to two zero digits.
 */
package app.offers

data class Countdown(
    val days: CountdownPeriod = CountdownPeriod(),
    val hours: CountdownPeriod = CountdownPeriod(),
    val minutes: CountdownPeriod = CountdownPeriod(),
    val seconds: CountdownPeriod = CountdownPeriod()
)
