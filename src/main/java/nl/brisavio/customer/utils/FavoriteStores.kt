package nl.brisavio.customer.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gartetra.asw.consumer2.network.model.store.StoreStock

class FavoriteStores {
	companion object {
		/**
		 * Check if favorite stores collection contains a specific store.
		 */
		fun containsStore(context: Context?, store: StoreStock): Boolean = getFavoriteStores(context).firstOrNull { it.name == store.name } != null
		
		/**
		 * Get a list of selected favorite stores from persisted shared preferences.
		 */
		fun getFavoriteStores(context: Context?): List<StoreStock> {
			// A null context yields no preferences, so the result is an empty list.
			val sharedPreferences = context?.getSharedPreferences("nl.brisavio.voordeelkaart.favorites.prefs", Context.MODE_PRIVATE)
			val stores: List<StoreStock>
			
			if (sharedPreferences?.contains("favorite_key") == true) {
				// TypeToken keeps the List element type, which a class literal would erase.
				val type = object: TypeToken<List<StoreStock>>() {}.type
				stores = Gson().fromJson<List<StoreStock>>(sharedPreferences.getString("favorite_key", "[]"), type)!!
			} else {
				stores = emptyList()
			}
			
			return stores
		}
	}
}
