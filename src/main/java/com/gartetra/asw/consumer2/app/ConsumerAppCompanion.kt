/*
 * Gives typed access to the single ConsumerApp instance and short paths to its API managers, OAuth
 * managers and current user.
 */
package com.gartetra.asw.consumer2.app

import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.OAuthManager

open class ConsumerAppCompanion<T: ConsumerApp> {
    fun get(): T {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // uses the result.
        @Suppress("UNCHECKED_CAST")
        return ConsumerApp.instance as T
    }

    fun getApis(): ApiManager {
        return get().apiServices
    }

    fun getGuestApis(): ApiManager {
        return get().guestApiServices
    }

    fun getGuestOauth(): OAuthManager {
        return get().guestOauthManager
    }

    fun getOauth(): OAuthManager {
        return get().oauthManager
    }

    /**
     * Reads the user holder's current value, which is null when no user is set.
     */
    fun getUser(): User? {
        return get().user.value
    }

    // Property forms of the getters above, as callers read them (KVApp.apis, KVApp.oauth, KVApp.user)
    val apis: ApiManager
        /**
         * JvmName keeps this getter from clashing on the JVM with the getApis method above.
         */
        @JvmName("apis") get() = getApis()

    val oauth: OAuthManager
        @JvmName("oauth") get() = getOauth()

    val user: User?
        @JvmName("user") get() = getUser()
}
