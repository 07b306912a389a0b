package app.offers

import android.content.Context
import app.ui.lantavik.OfferResult
import app.ui.lantavik.OfferResultSuccess
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Always yields a success result; a parse failure throws out of execute instead.
 */
class DismissedBannersUseCase(
    private val context: Context,
) : UseCase<OfferResult<out List<String>>, DismissedBannersUseCase.Params>() {
    companion object

    /**
     * Carries no data, since reading the dismissed ids takes no input.
     */
    class Params

    // Dismissed banner ids are stored as a JSON array; with none stored yet, "[]" reads as an
    // empty list.
    override suspend fun execute(params: Params): OfferResult<out List<String>> =
        context.getSharedPreferences("nl.brisavio.voordeelkaart.banners.prefs", Context.MODE_PRIVATE)
            .let { it.getString("KEY_DISMISSED_BANNERS", "[]") }
            .let { Gson().fromJson<List<String>>(it, List::class.java as Type) }
            .let { OfferResultSuccess(it) }
}
