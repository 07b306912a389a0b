package network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit

class HttpClientFactory {
    private fun createClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()

        // Cookie manager accepting all cookies (not attached to the client)
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

        // Add logging interceptor
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        // BASIC logs only request and response lines, not headers or bodies.
        builder.interceptors().add(loggingInterceptor)

        // Set some timeouts for the connection
        val timeout: Long = 30
        val writeTimeout: Long = 60
        val readTimeout: Long = 60

        // Connecting gives up after 30 s. Writes and reads each allow 60 s without progress.
        builder.connectTimeout(timeout, TimeUnit.SECONDS)
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS)
        builder.readTimeout(readTimeout, TimeUnit.SECONDS)

        return builder
    }

    /**
     * Builds and gives back the HTTP client that will be used to build API clients
     */
    fun buildClient(): OkHttpClient {
        // Every call returns a fresh client with its own connection pool.
        return createClientBuilder().build()
    }
}
