package gandalf

/**
 * How a CMS page is fetched: CACHED answers from the cache when the page is there, REFRESH always
 * asks the server. Either falls back to the cache when the server fails.
 */
class CachePolicy(val mode: Mode) {
    enum class Mode { CACHED, REFRESH }
}
