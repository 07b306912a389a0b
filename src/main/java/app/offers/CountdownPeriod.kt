/*
 * Holds a number as tens and ones digits, so 47 becomes digit1 4 and digit2 7.
 */
package app.offers

data class CountdownPeriod(
    val digit1: Int = 0,
    val digit2: Int = 0
) {

   constructor(period: Long) : this((period / 10).toInt(),(period % 10).toInt())
}
