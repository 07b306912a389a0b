/*
 * Helpers on Child: an id presence check and a conversion to a map by a Gson JSON round trip.
 */
package tortenia

import com.google.gson.Gson
import com.gartetra.asw.consumer2.network.model.user.Child
import java.lang.reflect.Type

fun Child.hasId(): Boolean = this.id != null

fun Child.toMap(gson: Gson) = gson.fromJson<Map<*, *>>(
    gson.toJson(this, Child::class.java),
    Map::class.java as Type
) as Map<String, Any>
