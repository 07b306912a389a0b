/*
 * Closed set of three promo kinds; UNSPECIFIED has the highest ordinal.
 */
package app.di

enum class PromoType {
    EXTRA_KORTING,
    BABYVORDEEL,
    UNSPECIFIED
}
