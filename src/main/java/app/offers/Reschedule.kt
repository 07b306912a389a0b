/*
 * Lists how a countdown target repeats once reached: never, weekly, monthly or yearly.
 */
package app.offers

enum class Reschedule {
    ONCE,WEEKLY,MONTHLY,YEARLY
}
