/*
 * Four singleton cases in a sealed hierarchy, so a when over them can be exhaustive.
 */
package datasource

sealed class CachePolicy {
    data object NetworkOnly : CachePolicy()
    data object CacheOnly : CachePolicy()
    data object NetworkFirst : CachePolicy()
    data object CacheFirst : CachePolicy()
}
