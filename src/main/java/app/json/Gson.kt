package app.json

import com.google.gson.Gson

/** The app's one Gson for values it keeps as JSON text in its own preferences. */
val gson: Gson = Gson()
