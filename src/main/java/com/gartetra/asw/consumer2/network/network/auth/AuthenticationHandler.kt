/*
 * Obtains a new OAuth token through OAuthManager and blocks the calling thread until the suspend
 * calls finish. handleAuthentication first tries a forced refresh when the type is DEFAULT and the
 * held token has a refresh token. If that fails, or no token is held, it falls back to a guest
 * token for GUEST or a credentials login for other types. The token field is read here but never
 * written, so it holds whatever the user of this handler assigns.
 */
package com.gartetra.asw.consumer2.network.network.auth

import com.gartetra.asw.consumer2.network.model.oauth.Token
import com.gartetra.asw.consumer2.network.network.ApiManagerType
import com.gartetra.asw.consumer2.network.network.OAuthManager
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.ext.getCredentials
import kotlinx.coroutines.runBlocking
import logging.AppLogger
import retrofit2.Response

class AuthenticationHandler(
    private val apiManagerType: ApiManagerType,
    internal val onLoginWithCredentials: ((apiResponse: ResponseApi<Token, Response<Token>>) -> Unit)? = null,
    private val onInvalidateToken: (token: Token) -> Unit,
) {

    /**
     * Source of the refresh token; while null, handleAuthentication skips the refresh and goes
     * straight to a guest or login token.
     */
    var token: Token? = null

    /**
     * runBlocking lets this synchronous method wait for the suspend call's result.
     */
    private fun getGuestUserToken(
        oAuthManager: OAuthManager,
    ): ResponseApi<Token, Response<Token>> {
        // Get Guest Token
        return runBlocking {
            oAuthManager.getGuestToken()
        }
    }

    private fun getLoggedUserToken(
        oAuthManager: OAuthManager,
    ): ResponseApi<Token, Response<Token>> {

        val credentials = oAuthManager.getCredentials()
        // Destructures a Pair, so both values are null when no credentials are stored.
        val (username, password) = credentials?.username to credentials?.password

        // Get Logged User Token
        return if (credentials != null && username != null && password != null) {
            runBlocking {
                oAuthManager.getLoggedUserToken(username, password).also {
                    onLoginWithCredentials?.invoke(it)
                }
            }
        } else {
            // Without a full username and password the result is a guest token, and
            // onLoginWithCredentials is still invoked with it.
            runBlocking {
                oAuthManager.getGuestToken().also {
                    onLoginWithCredentials?.invoke(it)
                }
            }
        }
    }

    private fun refreshToken(
        refreshToken: String,
        oAuthManager: OAuthManager,
        force: Boolean = false,
    ): ResponseApi<Token, Response<Token>> {
        // Get the refresh token
        return runBlocking {
            oAuthManager.getRefreshToken(refreshToken, force)
        }
    }

    fun handleAuthentication(
        oAuthManager: OAuthManager,
    ): ResponseApi<Token, Response<Token>> {

        AppLogger.log("Called handleAuthentication")

        val refreshToken = token?.refreshToken

        // Check if refresh token is available
        var responseRefreshToken: ResponseApi<Token, Response<Token>>? = null
        // Only DEFAULT refreshes, and it passes force = true; a GUEST handler always requests a
        // new guest token.
        if (apiManagerType == ApiManagerType.DEFAULT && refreshToken != null) {
            responseRefreshToken = refreshToken(refreshToken, oAuthManager, true)
        }
        val localToken = token

        // Example: with DEFAULT and a held token, a successful refresh is returned without reading
        // credentials, while a failed refresh falls through to getLoggedUserToken.
        val res = if (responseRefreshToken?.isSuccessful == true && localToken != null) {
            responseRefreshToken
        } else {
            // If the user is guest, get a new token
            if (apiManagerType == ApiManagerType.GUEST) {
                getGuestUserToken(oAuthManager)
            } else {
                getLoggedUserToken(oAuthManager)
            }
        }
        return res
    }

    companion object {
        const val TAG = "AuthenticationHandler"
    }
}
