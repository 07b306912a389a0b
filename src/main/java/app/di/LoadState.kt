/*
 * Two states telling whether something is still empty or already loaded.
 */
package app.di

enum class LoadState {
    EMPTY,
    LOADED
}
