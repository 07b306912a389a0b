package app.ext

// Copies the map, replacing null values with an empty string.
fun <K, V> Map<K, V?>.toHashMapNullToEmpty(): HashMap<K, V> {
    // Keeps key order. The unchecked cast stores "" whatever V is.
    return mapValuesTo(LinkedHashMap<K, V>()) { entry -> entry.value ?: "" as V }
}
