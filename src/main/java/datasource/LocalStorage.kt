/*
 * Keeps user settings in a Preferences DataStore: each suspend method runs one or two atomic edit
 * transactions, and each Flow property maps every data snapshot to a single key. Toggle methods
 * flip a string's membership in a set. Recent search terms are kept newest first and capped at
 * MAX_ITEMS. Keys live in the companion, so instances built on the same DataStore share state.
 */
package datasource

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LocalStorage(private val dataStore: DataStore<Preferences>) {
    suspend fun deleteRecentSearchTerms() {
        dataStore.edit {
            it.remove(recentSearchTermsKey)
        }
    }

    suspend fun setEnrollmentSignup(canShow: Boolean) {
        dataStore.edit {
            it[showEnrollmentSignupKey] = canShow
        }
    }

    suspend fun toggleFavoriteStore(store: String) {
        dataStore.edit {
            val prevVal = it[favoriteStoresKey]?.toMutableSet() ?: mutableSetOf()
            // The stored set is copied, or an empty one is used when the key is unset. remove
            // returns false when the value was absent, so {a} toggled with a gives {}, and toggled
            // with b gives {a, b}.
            if (!prevVal.remove(store)) {
                prevVal.add(store)
            }
            it[favoriteStoresKey] = prevVal
        }
    }

    suspend fun toggleNotificationsGroup(groupType: String) {
        dataStore.edit {
            val prevVal = it[notificationGroupsKey]?.toMutableSet() ?: mutableSetOf()
            if (!prevVal.remove(groupType)) {
                prevVal.add(groupType)
            }
            it[notificationGroupsKey] = prevVal
        }
    }

    suspend fun updateRecentSearchTerms(string: String) {
        // Blank or whitespace-only terms are dropped before any edit runs.
        if (string.isBlank()) {
            return
        }
        // DataStore writes nothing when the new set equals the stored one, and sets ignore order,
        // so a term that moves to the front is taken out in an edit of its own first.
        dataStore.edit { prefs ->
            prefs[recentSearchTermsKey]?.takeIf { it.indexOf(string) > 0 }?.let { prefs[recentSearchTermsKey] = it - string }
        }
        dataStore.edit {
            val prevVal = it[recentSearchTermsKey]?.toMutableList() ?: mutableListOf()
            if (prevVal.isEmpty()) {
                prevVal.add(string)
            } else {
                // With MAX_ITEMS 5 and stored [a,b,c,d,e], the new term f gets index -1 on a full
                // list, so e is dropped and [f,a,b,c,d] is written. Term a at index 0 leaves the
                // data untouched.
                val index = prevVal.indexOf(string)
                if (index == 0) {
                    return@edit
                } else if (index != -1) {
                    prevVal.removeAt(index)
                } else if (prevVal.size == MAX_ITEMS) {
                    prevVal.removeAt(prevVal.size - 1)
                }
                prevVal.add(0, string)
            }
            it[recentSearchTermsKey] = prevVal.toSet()
        }
    }

    /**
     * Emits null rather than an empty set while the key has never been written.
     */
    val notificationGroupsState: Flow<Set<String>?> = dataStore.data.map { it[notificationGroupsKey] }

    val recentSearchTermsState: Flow<Set<String>?> = dataStore.data.map { it[recentSearchTermsKey] }

    /**
     * An unset flag reads as true until false is written.
     */
    val showEnrollmentSignUp: Flow<Boolean> = dataStore.data.map { it[showEnrollmentSignupKey] ?: true }

    val favoriteStoresState: Flow<Set<String>?> = dataStore.data.map { it[favoriteStoresKey] }

    companion object {
        private const val MAX_ITEMS: Int = 5
        private val gson = Gson()

        private val notificationGroupsKey = stringSetPreferencesKey("key_notification_groups")
        private val recentSearchTermsKey = stringSetPreferencesKey("key_recent_search_terms")
        private val showEnrollmentSignupKey = booleanPreferencesKey("key_show_enrollment_signup")
        private val favoriteStoresKey = stringSetPreferencesKey("key_recent_favorite_stores")
        private val lastViewedProductsKey = stringSetPreferencesKey("key_last_viewed_products")
    }
}
