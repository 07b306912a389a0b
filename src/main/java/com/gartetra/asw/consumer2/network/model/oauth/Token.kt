package com.gartetra.asw.consumer2.network.model.oauth

import com.google.gson.annotations.SerializedName

/** OAuth token answer; tokenInvalidated is kept with the stored copy after a 401. */
data class Token(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    var tokenInvalidated: Boolean = false,
)
