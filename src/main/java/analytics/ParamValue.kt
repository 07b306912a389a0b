package analytics

/**
 * One parameter value of an analytics event. Events build their parameter maps with putParam.
 */
data class ParamValue(val value: String)

fun MutableMap<String, in ParamValue>.putParam(key: String, value: String) {
    put(key, ParamValue(value))
}
