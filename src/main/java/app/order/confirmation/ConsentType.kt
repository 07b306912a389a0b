/*
 * Three consent kinds, referenced by constant name.
 */
package app.order.confirmation

enum class ConsentType {
	INTERNAL_EMAIL,
	NEWSLETTER_SUBSCRIPTION,
	OFFERS_SUBSCRIPTION
}
