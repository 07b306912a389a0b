package com.gartetra.asw.consumer2.forms.ext

/**
 * Merges the maps in order: a later map's value replaces an earlier one, except that two map
 * values under one key are merged the same way, so steps that fill parts of one nested object
 * add up.
 */
fun <V> mergeMultipleMaps(vararg maps: Map<String, V>): Map<String, V> {
    val merged = LinkedHashMap<String, Any?>()
    for (map in maps) mergeInto(merged, map)
    @Suppress("UNCHECKED_CAST")
    return merged as Map<String, V>
}

/** This map merged with [others], as in [mergeMultipleMaps]. */
fun <V> Map<String, V>.mergeMultipleMaps(vararg others: Map<String, V>): Map<String, V> =
    // qualified: unqualified, the call resolves to this extension itself (implicit receiver) and recurses
    com.gartetra.asw.consumer2.forms.ext.mergeMultipleMaps(this, *others)

private fun mergeInto(target: MutableMap<String, Any?>, source: Map<*, *>) {
    for ((key, value) in source) {
        val old = target[key as String]
        target[key] = if (old is Map<*, *> && value is Map<*, *>) {
            LinkedHashMap<String, Any?>().also { nested ->
                mergeInto(nested, old)
                mergeInto(nested, value)
            }
        } else {
            value
        }
    }
}
