package com.gartetra.aswgandalf.repository.model

/**
 * Where a CMS answer came from: the cache, the server, or (the server failing) the cache or
 * nothing.
 */
enum class ResponseStatus {
    CACHED,
    REMOTE_RESPONSE,
    FAILED_REMOTE_WITH_CACHE,
    FAILED_REMOTE_NO_CACHE,
}
