package com.gartetra.asw.consumer2.network.network.auth

import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Interceptor
import okhttp3.Response

class FirebaseLogInterceptor : Interceptor {
    companion object {
        val TAG: String = FirebaseLogInterceptor::class.java.simpleName
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Log the API call details with Firebase Crashlytics API
        FirebaseCrashlytics.getInstance().log("ASWCONSUMER2 API CALL - METHOD: ${chain.request().method} - URL: ${chain.request().url.host}${chain.request().url.encodedPath}")

        // Proceed with the request
        return chain.proceed(chain.request())
    }
}
