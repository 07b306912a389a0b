package com.gartetra.asw.consumer2.forms.ext

import com.gartetra.asw.consumer2.forms.models.Field

/**
 * Un campo se considerará como visible en el formulario, siempre que tenga restricciones como:
 * WhenDefined.
 * @param params - La lista de los parametros configurados por los controladores.
 * @return true si cumple con las condicionales definidas, en caso contrario, false siempre.
 */
fun Field.checkDefined(params: Map<String, Any>): Boolean {
    // A null or empty whenDefined always makes the field visible.
    if (whenDefined == null) return true

    if (whenDefined.isNotEmpty()) {
        val formValue = params[name]?.toString()
        // The field's own value is tested first; name "type" with value "A" matches the statement
        // "type.A".
        if (whenDefined.contains("$name.$formValue").not()) {
            for (statement in whenDefined) {
                if (statement.contains(".")) {
                    // In "!other.X" the field is visible when params["other"] is not "X"; a
                    // missing param counts as different. Parts after the second are ignored.
                    val statements = statement.split(".")
                    val op = statements[1]

                    var fieldName = statements[0]
                    val isNegation = fieldName.startsWith("!")
                    if (isNegation) {
                        fieldName = fieldName.substring(1, fieldName.length)
                    }

                    val compareValue = params[fieldName]?.toString()

                    if (isNegation && compareValue != op) return true
                    if (!isNegation && compareValue == op) return true
                }
            }
            // No statement matched, so the field is hidden.
            return false
        }
    }
    return true
}
