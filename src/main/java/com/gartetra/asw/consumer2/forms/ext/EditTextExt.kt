package com.gartetra.asw.consumer2.forms.ext

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.ui.utils.SimpleTextWatcher

/**
 * field: [Field] Datos del campo
 * textWatcher: [TextWatcher] para realizar las validaciones
 * enableAlternateErrorsVisibility: [Boolean] Habilitar los errores alternos
 * onCheckValidation: Ejecutar la validación
 */
fun EditText.setFieldValidation(
    field: Field,
    textWatcher: SimpleTextWatcher?,
    enableAlternateErrorsVisibility: Boolean = false,
    onCheckValidation: (checkOnFocus: Boolean) -> Unit,
    onFocusChanged: (hasFocus: Boolean) -> Unit,
    onConfigure: (() -> Unit)? = null,
) {
    // Solo si existe alguna constraint no diferida se valida en tiempo real.
    if (field.constraints?.any { it.deferred.not() } == true)
        // With null constraints or only deferred ones, no watcher is added and validation runs
        // only on focus changes.
        addTextChangedListener(textWatcher)

    setOnFocusChangeListener { _, hasFocus ->
        onFocusChanged(hasFocus)

        // Gaining focus validates only when alternate errors are enabled. Losing focus always
        // validates.
        if (hasFocus && enableAlternateErrorsVisibility.not())
            return@setOnFocusChangeListener

        // true marks the check as triggered by focus.
        onCheckValidation(true)
    }

    // Configurar alguna validación adicional en caso de ser necesario.
    onConfigure?.invoke()
}

/**
 * Ocultar o no el texto del input
 */
fun EditText.visibilityToggle(isChecked: Boolean) {
    // The selection is saved because changing transformationMethod moves the cursor.
    val start = selectionStart
    val end = selectionEnd
    // isChecked true shows the text in plain form.
    transformationMethod = if (isChecked) {
        HideReturnsTransformationMethod.getInstance()
    } else {
        PasswordTransformationMethod.getInstance()
    }
    setSelection(start, end)
}
