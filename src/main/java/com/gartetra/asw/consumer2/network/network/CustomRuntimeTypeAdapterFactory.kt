/*
 * Lets Gson read and write a polymorphic base type through a label field in the JSON. Subtypes are
 * registered through of() and registerSubtype(); when Gson calls create(), the registrations are
 * copied into delegate adapters that read and write then use. Register every subtype before Gson
 * first asks for the base type.
 */
package com.gartetra.asw.consumer2.network.network

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.Streams
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a JSON object as the subtype of [baseType] registered for the label in its
 * [typeFieldName] field. An object with an unknown or missing label is read as [baseType] itself.
 * With [maintainType] the label field stays in the object, so the base type's own field of that
 * name is filled too.
 */
class CustomRuntimeTypeAdapterFactory<T : Any> private constructor(
    private val baseType: Class<T>,
    private val typeFieldName: String,
    private val maintainType: Boolean,
) : TypeAdapterFactory {

    /**
     * Two maps kept in step by registerSubtype, so each label maps to one class and that class
     * back to it.
     */
    private val labelToSubtype = LinkedHashMap<String, Class<out T>>()
    private val subtypeToLabel = LinkedHashMap<Class<*>, String>()

    fun registerSubtype(type: Class<out T>, label: String): CustomRuntimeTypeAdapterFactory<T> {
        // A repeated label or class throws IllegalArgumentException before either map changes, so
        // the two maps stay inverse.
        require(label !in labelToSubtype && type !in subtypeToLabel) { "types and labels must be unique" }
        labelToSubtype[label] = type
        subtypeToLabel[type] = label
        return this
    }

    override fun <R : Any?> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        // Only the exact base class matches; a field declared as a subtype is handled by Gson's
        // other factories, without the label.
        if (type.rawType != baseType) return null
        // getDelegateAdapter skips this factory, so the base adapter does not recurse back into
        // it.
        val baseAdapter = gson.getDelegateAdapter(this, TypeToken.get(baseType))
        val labelToDelegate = labelToSubtype.mapValues { gson.getDelegateAdapter(this, TypeToken.get(it.value)) }
        val subtypeToDelegate = labelToSubtype.entries.associate { it.value as Class<*> to labelToDelegate.getValue(it.key) }

        val adapter = object : TypeAdapter<T>() {
            override fun read(reader: JsonReader): T? {
                val element = Streams.parse(reader)
                if (element.isJsonNull) return null
                // remove strips the label before delegating; a non-object element such as an array
                // makes asJsonObject throw.
                val labelElement = if (maintainType) element.asJsonObject.get(typeFieldName) else element.asJsonObject.remove(typeFieldName)
                // A missing label, a JSON null, or an object or array in that field gives null,
                // and the base adapter is used.
                val label = labelElement?.takeIf { it.isJsonPrimitive }?.asString
                val delegate = label?.let { labelToDelegate[it] } ?: baseAdapter
                @Suppress("UNCHECKED_CAST")
                return delegate.fromJsonTree(element) as T?
            }

            @Suppress("UNCHECKED_CAST")
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                // Lookup is by exact runtime class, so an unregistered subclass is written by the
                // base adapter, without a label.
                val delegate = (subtypeToDelegate[value.javaClass] ?: baseAdapter) as TypeAdapter<T>
                val jsonObject: JsonObject = delegate.toJsonTree(value).asJsonObject
                val label = subtypeToLabel[value.javaClass]
                if (label != null && !maintainType) {
                    // With typeFieldName "type", a subtype that serializes its own "type" field
                    // would clash with the label, so writing it fails.
                    if (jsonObject.has(typeFieldName)) throw JsonParseException("$typeFieldName is already set in ${value.javaClass.name}")
                    val withType = JsonObject()
                    withType.addProperty(typeFieldName, label)
                    // The label goes first, then the delegate's members in their order, e.g.
                    // {"type":"card", ...}.
                    for ((key, member) in jsonObject.entrySet()) withType.add(key, member)
                    Streams.write(withType, out)
                } else {
                    Streams.write(jsonObject as JsonElement, out)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        return adapter.nullSafe() as TypeAdapter<R>
    }

    companion object {
        fun <T : Any> of(baseType: Class<T>, typeFieldName: String, maintainType: Boolean): CustomRuntimeTypeAdapterFactory<T> =
            CustomRuntimeTypeAdapterFactory(baseType, typeFieldName, maintainType)
    }
}
