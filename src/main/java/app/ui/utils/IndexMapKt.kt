package app.ui.utils

/** Each element's position in the list (the last one where an element repeats). */
fun <T> List<T>.toIndexMap(): Map<T, Int> = withIndex().associate { it.value to it.index }
