/*
 * Builds a Retrofit implementation of GardetorApi for a caller-given base URL, using an OkHttp
 * client from HttpClientFactory and, by default, a plain Gson converter.
 */
package network

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GardetorServiceFactory {
    fun createGardetorApi(
        useConverter: Boolean = true,
        ENDPOINT: String,
    ): GardetorApi {
        val retrofitBuilder: Retrofit.Builder =
            Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .client(buildRetrofit())

        // Without a converter, the typed map responses in GardetorApi cannot be deserialized.
        if (useConverter) {
            retrofitBuilder.addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .create()
                )
            )
        }

        return retrofitBuilder.build().create(GardetorApi::class.java)
    }

    /**
     * Each call builds a new client, so every API instance gets its own OkHttp client.
     */
    private fun buildRetrofit(): OkHttpClient {
        return HttpClientFactory().buildClient()
    }
}
