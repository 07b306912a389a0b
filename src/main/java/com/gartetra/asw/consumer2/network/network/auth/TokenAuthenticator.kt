/*
 * Answers HTTP 401 responses for OkHttp. It marks the held token invalidated, saves it to the
 * storage slot for the manager type and notifies onInvalidateToken. It then asks
 * AuthenticationHandler for a new token and resends the request. The new Authorization header is
 * built from this class's token field, not from the handler's response, so it carries whatever
 * that field holds after handleAuthentication returns.
 */
package com.gartetra.asw.consumer2.network.network.auth

import com.gartetra.asw.consumer2.network.extension.isTokenInvalid
import com.gartetra.asw.consumer2.network.model.oauth.Token
import com.gartetra.asw.consumer2.network.network.ApiManagerType
import com.gartetra.asw.consumer2.network.network.OAuthManager
import com.gartetra.asw.consumer2.utils.StorageManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
    private val oAuthManager: OAuthManager,
    private val authenticationHandler: AuthenticationHandler,
    private val onInvalidateToken: (Token?) -> Unit,
) : Authenticator {

    companion object {
        val TAG: String = TokenAuthenticator::class.java.simpleName
        const val MAX_ATTEMPTS = 3
    }

    var token: Token? = null
    /**
     * While true, every 401 is passed back without refreshing.
     */
    var ignoreToken = false

    private fun invalidateToken() {
        token?.tokenInvalidated = true

        // DEFAULT and GUEST tokens are saved to separate storage slots.
        when (oAuthManager.apiManagerType) {
            ApiManagerType.DEFAULT -> StorageManager.saveToken(context = oAuthManager.context, tokenObject = token)
            ApiManagerType.GUEST -> StorageManager.saveGuestToken(context = oAuthManager.context, tokenObject = token)
        }

        onInvalidateToken(token)
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // Null is returned so OkHttp hands back the 401 as-is.
        if (ignoreToken) return null

        // Attempts are counted along this call's own chain of 401s, so calls share no counter.
        // After MAX_ATTEMPTS (3), null makes OkHttp give up and return the 401.
        val retryCount = generateSequence(response.priorResponse) { it.priorResponse }.count() + 1
        // Example: a first 401 has no prior response, giving a count of 1; the fourth 401 in a
        // chain counts 4 and stops here.
        if (retryCount > MAX_ATTEMPTS) return null

        // Only a token that isTokenInvalid does not already report is flagged, stored and
        // reported.
        token?.let {
            if (!it.isTokenInvalid()) {
                // Set token invalid
                invalidateToken()
            }
        }

        val apiResponse = authenticationHandler.handleAuthentication(oAuthManager)
        val localToken = token

        return if (apiResponse.isSuccessful && localToken != null) {
            // The old header is removed first so the request carries a single Authorization value,
            // formatted as tokenType, a space, then accessToken.
            response.request.newBuilder().removeHeader("Authorization")
                .addHeader(
                    "Authorization",
                    String.format("%s %s", localToken.tokenType, localToken.accessToken)
                ).build()
        } else {
            // When renewal fails, the third attempt gives up; the first and second resend the
            // request unchanged, so the next 401 comes back here.
            if (retryCount == MAX_ATTEMPTS) {
                null
            } else {
                response.request.newBuilder().build()
            }
        }
    }
}
