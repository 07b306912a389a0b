package com.gartetra.asw.consumer2.network.network.ext

import android.content.Context
import com.gartetra.asw.consumer2.network.model.oauth.Token
import com.gartetra.asw.consumer2.network.network.ApiManagerType
import com.gartetra.asw.consumer2.network.network.OAuthManager
import com.gartetra.asw.consumer2.utils.Credentials
import com.gartetra.asw.consumer2.utils.StorageManager

/** The signed-in user's stored login, null for a guest. */
fun OAuthManager.getCredentials(): Credentials? = StorageManager.getCredentials(context)

/** The token stored for this client: the user's one for DEFAULT, the guest one for GUEST. */
fun OAuthManager.getStoredToken(): Token? = when (apiManagerType) {
    ApiManagerType.DEFAULT -> StorageManager.getToken(context)
    ApiManagerType.GUEST -> StorageManager.getGuestToken(context)
}

/** A user is signed in while a login is stored. */
fun Context.isLoggedUser(): Boolean = StorageManager.getCredentials(this) != null
