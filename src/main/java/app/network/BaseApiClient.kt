package app.network

import Il.z_2
import com.google.gson.GsonBuilder

open class BaseApiClient(
    private val baseUrl: String
) {

    protected fun createApi(): z_2 {
        val okHttpClient = Lk.z_2.a_2().c()
        // Nulls are written explicitly, and lenient parsing accepts JSON that strict mode rejects.
        val gson = GsonBuilder().serializeNulls().setLenient().create()
        val retrofit = z_2.b_2()
            .a(Jl.a_2.f(gson))
            .c(baseUrl)
            .f(okHttpClient)
            .d()
        return retrofit
    }
}
