// Stand-in for the bot-manager sensor SDK that the app calls under its minified name `Y8.a_2`
// (initialise with the app and base URL, set a log level, read the sensor data sent as
// `x-acf-sensor-data`); not served by any registry. It collects nothing: the sensor data is empty.
package Y8

import android.app.Application

object a_2 {
    /** The sensor data for the next request's header. */
    @JvmStatic
    fun a(): String = ""

    /** Starts the sensor for [baseUrl]. */
    @JvmStatic
    fun b(application: Application, baseUrl: String) {}

    /** The log level. */
    @JvmStatic
    fun c(level: Int) {}
}
