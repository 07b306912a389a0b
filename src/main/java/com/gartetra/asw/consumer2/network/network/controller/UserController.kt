package com.gartetra.asw.consumer2.network.network.controller

import android.content.Context
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.user.ChildrenList
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.UserService
import com.gartetra.asw.consumer2.utils.Credentials
import com.gartetra.asw.consumer2.utils.StorageManager

/** The user's account. Every call goes through callNetwork; userId defaults to "current". */
class UserController(private val service: UserService) {

    /** Registers a guest: the form's data with the login ([credentials]: e-mail as uid, password). */
    suspend fun registerUser(data: Map<String, Any?>, credentials: Credentials) =
        callNetwork { service.registerUser(data + mapOf("uid" to credentials.username, "password" to credentials.password)) }

    /** A user read successfully becomes the app's user (ConsumerApp.user), which screens observe. */
    suspend fun getUser(userId: String = "current", fields: FieldsRequested = FieldsRequested.FULL) =
        callNetwork { service.getUser(userId, fields) }
            .also { if (it.isSuccessful) ConsumerApp.get().user.postValue(it.body) }

    suspend fun updateUser(data: Map<String, Any?>, userId: String = "current") = callNetwork { service.updateUser(userId, data) }

    suspend fun updateUserPatch(userId: String = "current", hasChildren: Boolean? = null, data: Map<String, Any?>) =
        callNetwork { service.updateUserPatch(userId, hasChildren, data) }

    suspend fun deleteUser(userId: String = "current") = callNetwork { service.deleteUser(userId) }

    suspend fun changeLoginName(data: Map<String, Any?>, password: String, userId: String = "current") =
        callNetwork { service.changeLoginName(userId, data + ("password" to password)) }

    suspend fun changePassword(data: Map<String, Any?>, uid: String = "current") = callNetwork { service.changePassword(uid, data) }

    suspend fun attachLoyaltyCard(data: Map<String, Any?>, userId: String = "current") = callNetwork { service.attachLoyaltyCard(userId, data) }

    suspend fun claimPoints(userId: String = "current", data: Map<String, Any?>) = callNetwork { service.claimPoints(userId, data) }

    suspend fun getUserOffers(userId: String = "current") = callNetwork { service.getUserOffers(userId) }

    suspend fun activateOffer(offerNumber: String, userId: String = "current") = callNetwork { service.activateOffer(userId, offerNumber) }

    suspend fun updateChildren(hasChildren: Boolean, children: ChildrenList, userId: String = "current") =
        callNetwork { service.updateChildren(userId, hasChildren, children) }

    /** Signs the user out on this device: the stored login and token are dropped and the app's user becomes null. */
    fun logout(context: Context) {
        StorageManager.saveCredentials(context, null)
        StorageManager.saveToken(context, null)
        ConsumerApp.get().user.postValue(null)
    }
}
