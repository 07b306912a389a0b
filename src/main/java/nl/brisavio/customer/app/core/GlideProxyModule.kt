/*
 * When Glide builds its registry, this swaps the default GlideUrl-to-InputStream loader for one
 * backed by a single OkHttp client configured here, with a logging interceptor and fixed timeouts.
 */
package nl.brisavio.customer.app.core

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * Routes Glide's network image loading through an OkHttp client.
 **/
@GlideModule
class GlideProxyModule : AppGlideModule() {
  override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
    val builder = OkHttpClient.Builder()
    val loggingInterceptor = HttpLoggingInterceptor()
    // Level NONE keeps the interceptor in the chain but logs nothing.
    loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
    
    builder.interceptors().add(loggingInterceptor)
    // Connecting may take at most 30 seconds, while reads and writes each allow 60 seconds per
    // operation.
    builder.connectTimeout(30, TimeUnit.SECONDS)
    builder.readTimeout(60, TimeUnit.SECONDS)
    builder.writeTimeout(60, TimeUnit.SECONDS)
  
    // replace removes every loader registered for this model and data pair, so all GlideUrl loads
    // go through the client built above.
    registry.replace<GlideUrl, InputStream>(
      GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(builder.build()))
  }
}
