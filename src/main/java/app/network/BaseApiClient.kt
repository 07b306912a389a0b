/*
 * Base class for API clients. createApi builds a Retrofit instance for baseUrl with a Gson
 * converter that writes nulls and parses leniently. Each call creates a new OkHttpClient and
 * Retrofit.
 */
package app.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class BaseApiClient(
    private val baseUrl: String
) {

    protected fun createApi(): Retrofit {
        val okHttpClient = OkHttpClient.Builder().build()
        val gson = GsonBuilder().serializeNulls().setLenient().create()
        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()
        return retrofit
    }
}
