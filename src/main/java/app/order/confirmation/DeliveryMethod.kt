/*
 * Two delivery choices, each carrying a fixed string code held in code.
 */
package app.order.confirmation

enum class DeliveryMethod(val code:String) {
	PICKUP("PICKUP_IN_STORE"),
	DELIVERY("HOME")
}
