package com.gartetra.asw.consumer2.forms.ext

import com.gartetra.asw.consumer2.forms.models.FormError
import com.gartetra.asw.consumer2.forms.models.Label

/**
 * En una lista de [FormError] se recorre para determinar si existe o no un error declarado que viole
 * las reglas del formulario. Para ello, se proporcciona un parametro adicional con la lista exclusiva
 * de los campos que será omitidos por la predicción.
 * @param ignoreFields - Los campos que son ignorados por las alertas.
 * @return true si existe algún error activo.
 */
fun List<FormError>.containsErrors(ignoreFields: List<String>? = null): Boolean {
    // Validación de los campos excluidos. La solución es algo abstracta, pues no se considera la
    // prioridad de los errores, si un mismo campo tiene más de un error declarado.
    if (ignoreFields != null) return filter { it.violated }.any { it.fieldName !in ignoreFields }
    // Without ignoreFields, any violated error counts. With ignoreFields ["a"] and violations on
    // "a" and "b", the result is still true because of "b".
    return any { it.violated }
}

/**
 * Obtener la etiqueta desde la lista de etiquetas.
 * @return [Label] dependiendo si la declara o null si no existe alguna con dicha etiqueta.
 */
fun List<Label>.getLabelForName(name: String) =
    find { it.name == name }

/**
 * Para facilitar el proceso de validación de una lista: ejecuta [notEmpty] si tiene elementos,
 * o [empty] si está vacía.
 */
fun <T> List<T>.sizeRun(
    notEmpty: ((List<T>) -> Unit)?,
    empty: (() -> Unit)?,
) {
    // Exactly one callback is chosen. If that callback is null, nothing runs.
    if (isNotEmpty()) {
        notEmpty?.invoke(this)
    } else {
        empty?.invoke()
    }
}
