package network

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

import com.gartetra.gardetor.network.model.GardetorFeedItem
import com.gartetra.gardetor.network.model.GardetorModel

interface GardetorApi {
    /**
     * Retrofit omits null query values from the URL.
     */
    @GET("bundles/pdp")
    suspend fun getGardetor(
        @Query("skus") codes: String,
        @Query("fields") fields: String? = null,
        @Query("tag") tag: String? = null,
        @Query("type") type: String? = null,
    ): Response<HashMap<String, List<GardetorModel>>>

    /**
     * This is the same endpoint as getGardetor, decoded into feed items. The optional filters have no
     * defaults here, so callers pass each one explicitly.
     */
    @GET("bundles/pdp")
    suspend fun getGardetorFeedItems(
        @Query("skus") codes: String,
        @Query("fields") fields: String?,
        @Query("tag") tag: String?,
        @Query("type") type: String?,
    ): Response<HashMap<String, List<GardetorFeedItem>>>
}
