/*
 * Maps route names to string values; ORDER_DETAILS is the only entry.
 */
package app.account

enum class AccountRoute(val value: String){
    ORDER_DETAILS(value = "order_details")
}
