/*
 * Gives Context one lazily created preferences DataStore under a fixed file name, shared by all
 * its callers.
 */
package datasource

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.prefsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "kv_local_datastore_prefs"
)
