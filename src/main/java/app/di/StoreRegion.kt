/*
 * Two lowercase region constants; valueOf lookups must use this exact casing.
 */
package app.di

enum class StoreRegion {
    kvn,
    kvb
}
