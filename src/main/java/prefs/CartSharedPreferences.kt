/*
 * Stores the offline shopping list as JSON under one preferences key and a shopping note under
 * another, each mirrored in a state flow. saveOfflineEntries and saveShoppingNote write with apply
 * and then publish the new value, so readers of the flows and of offlineEntries see a change at
 * once. The list flow is seeded from storage when the object is built.
 */
package prefs

import android.content.Context
import app.uimodel.CartAction
import com.gartetra.asw.consumer2.network.model.product.Product
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The offline shopping list, kept in the app's shared preferences; [changes] emits each saved list. */
class CartSharedPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("cart_preferences", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val listType = object : TypeToken<List<CartAction>>() {}.type

    /**
     * read() runs during construction, so preferences, gson and listType must stay declared above
     * this line or they are still null when it runs.
     */
    private val mutableChanges = MutableStateFlow(read())
    val changes: StateFlow<List<CartAction>> = mutableChanges.asStateFlow()

    /**
     * Reads the in-memory flow, not storage.
     */
    val offlineEntries: List<CartAction>
        get() = mutableChanges.value

    fun saveOfflineEntries(entries: List<CartAction>) {
        // apply writes in the background; the flow is updated straight away without waiting for
        // the disk.
        preferences.edit().putString(KEY_OFFLINE_ENTRIES, gson.toJson(entries, listType)).apply()
        mutableChanges.value = entries
    }

    fun setSelected(code: String, selected: Boolean) {
        // With entries A and B, setSelected("B", true) saves A unchanged and a copy of B marked
        // selected; an unknown code saves the same list again.
        saveOfflineEntries(offlineEntries.map { if (it.code == code) it.copy(selected = selected) else it })
    }

    /** The free-text shopping note kept with the offline list. */
    private val note = MutableStateFlow(preferences.getString(KEY_SHOPPING_NOTE, null))

    fun shoppingNote(): StateFlow<String?> = note.asStateFlow()

    fun saveShoppingNote(text: String) {
        preferences.edit().putString(KEY_SHOPPING_NOTE, text).apply()
        note.value = text
    }

    /** Puts a product on the offline list once (the list keeps one line per product code). */
    fun addOfflineProduct(product: Product) {
        val code = product.code ?: return
        // A product without a code is ignored, and a code already on the list leaves that line and
        // its selected flag as they are.
        if (offlineEntries.none { it.code == code }) saveOfflineEntries(offlineEntries + CartAction(code, product.name))
    }

    /**
     * A missing key gives an empty list.
     */
    private fun read(): List<CartAction> =
        preferences.getString(KEY_OFFLINE_ENTRIES, null)?.let { gson.fromJson<List<CartAction>>(it, listType) } ?: emptyList()

    private companion object {
        const val KEY_OFFLINE_ENTRIES = "offline_entries"
        const val KEY_SHOPPING_NOTE = "shopping_note"
    }
}
