/*
 * Tells whether a token has been marked invalidated.
 */
package com.gartetra.asw.consumer2.network.extension

import com.gartetra.asw.consumer2.network.model.oauth.Token

/**
 * When true, ConsumerApp.load fetches a new token before going on.
 */
fun Token.isTokenInvalid(): Boolean = tokenInvalidated
