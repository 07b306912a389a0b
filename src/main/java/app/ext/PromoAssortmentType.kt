/*
 * Codes compared with the promo-assortment attribute value by isPromo and isAssortment.
 */
package app.ext

enum class PromoAssortmentType(val value: String) {
	PROMO("P"),
	ASSORTMENT("A"),
}
