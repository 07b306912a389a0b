package com.gartetra.asw.consumer2.network.network

import android.content.Context
import com.gartetra.asw.consumer2.network.extension.isTokenInvalid
import com.gartetra.asw.consumer2.network.model.oauth.Token
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.network.ext.getStoredToken
import com.gartetra.asw.consumer2.utils.Credentials
import com.gartetra.asw.consumer2.utils.StorageManager
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * OAuth tokens of one API client: POST {baseUrl}authorizationserver/oauth/token, form fields
 * grant_type (client_credentials, password or refresh_token), client_id, client_secret and
 * username/password or refresh_token. A token obtained is stored (user or guest slot by
 * [apiManagerType]) and handed to [onTokenChanged]; a password login also stores the credentials.
 * A guest token is always requested anew; for a user or refresh token without force, a stored token
 * that is not invalidated (and, for a login, stored with the same credentials) is answered without
 * a call.
 */
class OAuthManager(
    val context: Context,
    val apiManagerType: ApiManagerType,
    baseUrl: String,
    private val clientId: String,
    private val clientSecret: String,
    client: OkHttpClient,
) {
    private interface OAuthService {
        @FormUrlEncoded
        @POST("authorizationserver/oauth/token")
        suspend fun getToken(@FieldMap fields: Map<String, String>): Response<Token>
    }

    var onTokenChanged: ((Token) -> Unit)? = null

    private val service = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(OAuthService::class.java)

    private fun saveToken(token: Token) {
        when (apiManagerType) {
            ApiManagerType.DEFAULT -> StorageManager.saveToken(context, token)
            ApiManagerType.GUEST -> StorageManager.saveGuestToken(context, token)
        }
        onTokenChanged?.invoke(token)
    }

    private suspend fun requestToken(
        grantType: String,
        force: Boolean,
        fields: Map<String, String> = emptyMap(),
    ): ResponseApi<Token, Response<Token>> {
        val stored = getStoredToken()
        if (!force && stored != null && !stored.isTokenInvalid()) {
            return ResponseApi(Response.success(stored))
        }
        val response = callNetwork {
            service.getToken(
                mapOf("grant_type" to grantType, "client_id" to clientId, "client_secret" to clientSecret) + fields
            )
        }
        response.body?.takeIf { response.isSuccessful }?.let { saveToken(it) }
        return response
    }

    suspend fun getGuestToken(): ResponseApi<Token, Response<Token>> =
        requestToken("client_credentials", force = true)

    suspend fun getLoggedUserToken(
        username: String,
        password: String,
        force: Boolean = false,
    ): ResponseApi<Token, Response<Token>> {
        val sameUser = StorageManager.getCredentials(context) == Credentials(username, password)
        val response = requestToken("password", force || !sameUser, mapOf("username" to username, "password" to password))
        if (response.isSuccessful && apiManagerType == ApiManagerType.DEFAULT) {
            StorageManager.saveCredentials(context, Credentials(username, password))
        }
        return response
    }

    suspend fun getRefreshToken(refreshToken: String, force: Boolean = false): ResponseApi<Token, Response<Token>> =
        requestToken("refresh_token", force, mapOf("refresh_token" to refreshToken))
}
