package com.gartetra.asw.consumer2.forms.models

/** One step of a form: its fields and the path the step is validated at. */
data class Step(
    val title: String? = null,
    val description1: String? = null,
    val submit: String? = null,
    val fields: List<Field>? = null,
) {
    /** The step's field with this name, or null. */
    fun getFieldByName(name: String): Field? = fields?.firstOrNull { it.name == name }

    /**
     * Checks [data] against every constraint of the step's fields, one [FormError] per constraint:
     * "required" is violated by a missing, blank or false value (an unticked checkbox), "regex" by a
     * non-blank value the pattern does not match whole. Deferred rules and other kinds are left to
     * the server.
     */
    fun validate(data: Map<String, Any?>): List<FormError> =
        fields.orEmpty().flatMap { field ->
            val value = data[field.name]
            val text = value?.toString().orEmpty()
            field.constraints.orEmpty().map { constraint ->
                val violated = !constraint.deferred && when (constraint.type) {
                    "required" -> value == null || text.isBlank() || value == false
                    "regex" -> text.isNotBlank() && constraint.parameters.regex?.let { !Regex(it).matches(text) } == true
                    else -> false
                }
                FormError(fieldName = field.name, message = constraint.message, violated = violated)
            }
        }

    /**
     * The data this step sends: each field's value (fields named in [ignoreFields] and values that are
     * null left out) under each of its dtoFields, a dotted path giving nested objects
     * ("defaultAddress.postalCode"), or under its name.
     */
    fun mapDataToDto(data: Map<String, Any?>, ignoreFields: List<String> = emptyList()): Map<String, Any> {
        val dto = LinkedHashMap<String, Any>()
        fields.orEmpty().filter { it.name != null && it.name !in ignoreFields }.forEach { field ->
            val value = data[field.name] ?: return@forEach
            (field.dtoFields ?: listOf(field.name!!)).forEach { path ->
                val keys = path.split('.')
                var target: MutableMap<String, Any> = dto
                keys.dropLast(1).forEach { key ->
                    @Suppress("UNCHECKED_CAST")
                    target = target.getOrPut(key) { LinkedHashMap<String, Any>() } as MutableMap<String, Any>
                }
                target[keys.last()] = value
            }
        }
        return dto
    }
}
