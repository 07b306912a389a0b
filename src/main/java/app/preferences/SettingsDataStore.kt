package app.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The app's settings, kept in the app's preferences store.
 */
class SettingsDataStore(
    private val context: Context,
    private val dataStore: DataStore<Preferences>,
)
