package app.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The customer's preferences, kept in the app's preferences store.
 */
class PreferencesDataStore(
    private val context: Context,
    private val dataStore: DataStore<Preferences>,
)
