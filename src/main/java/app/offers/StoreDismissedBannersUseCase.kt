/*
 * Records a dismissed banner by appending its uid to a JSON string list in private shared
 * preferences, returning whether the write succeeded.
 */
package app.offers

import android.content.Context
import android.content.SharedPreferences
import app.ui.lantavik.OfferResult
import app.ui.lantavik.OfferResultSuccess
import com.google.gson.Gson
import java.lang.reflect.Type

class StoreDismissedBannersUseCase(private val context: Context) : UseCase<OfferResult<Boolean>, StoreDismissedBannersUseCase.Params>() {

    companion object

    suspend fun dismiss(params: Params): OfferResult<Boolean> {
        val prefs: SharedPreferences = context.getSharedPreferences("nl.brisavio.voordeelkaart.banners.prefs", Context.MODE_PRIVATE)
        // A missing key falls back to "[]", so the first dismissal starts from an empty list.
        val json: String? = prefs.getString("KEY_DISMISSED_BANNERS", "[]")
        // Stored list is copied so the new uid can be appended
        val dismissedBannersList = Gson().fromJson<List<String>>(json, List::class.java as Type).toMutableList()
        // A uid already stored is appended again.
        dismissedBannersList.add(params.uid)
        // commit() writes synchronously; its Boolean becomes the result payload.
        val result: Boolean = prefs.edit().putString("KEY_DISMISSED_BANNERS", Gson().toJson(dismissedBannersList)).commit()
        return OfferResultSuccess(result)
    }

    data class Params(val uid: String)

}
