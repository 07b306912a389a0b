package datasource

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The app's one preferences store (see prefsDataStore), for the dependency graph.
 */
fun getPrefsDataStore2(context: Context): DataStore<Preferences> = context.applicationContext.prefsDataStore
