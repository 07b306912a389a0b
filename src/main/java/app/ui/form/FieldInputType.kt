/*
 * Chooses the keyboard for a form field: email when the name is listed, a constraint regex
 * contains "@", or a DTO field starts with "email"; otherwise text.
 */
package app.ui.form

import androidx.compose.ui.text.input.KeyboardType
import com.gartetra.asw.consumer2.forms.models.Field

private val excludedFields = listOf("uid", "newEmail", "newEmailCheck")

fun Field.inputType(): KeyboardType {
    return when {
        name in excludedFields -> KeyboardType.Email
        constraints?.any { it.parameters.regex?.contains("@") == true } == true -> KeyboardType.Email
        dtoFields?.any { it.startsWith("email", ignoreCase = true) } == true -> KeyboardType.Email
        else -> KeyboardType.Text
    }
}
