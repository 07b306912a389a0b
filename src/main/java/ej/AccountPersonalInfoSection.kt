/*
 * Passes one section's fields to the shared FormFieldsRenderer with fixed padding and fixed field
 * widths. Value changes go through unchanged, and an extra hook fires the address suggestion.
 */
package ej

import app.ui.form.FormFieldsRenderer
import app.ui.common.FormStepAction
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.asw.consumer2.forms.models.FormError

/**
 * Section renderer for the account personal info form. A change of the postal code or line2
 * field triggers onSuggestAddress.
 */
@Composable
fun AccountPersonalInfoSection(
    fields: List<Field>,
    sectionId: String?,
    errors: List<FormError>,
    updatedData: Map<String, Any>,
    onValueChange: (Field, Any) -> Unit,
    onSuggestAddress: () -> Unit,
    onTooltip: (FormStepAction) -> Unit
) {
    // The width fractions for line2 and pobox are 0.6 and 0.35, which add up to 0.95. Fields not
    // in this map get no entry here.
    FormFieldsRenderer.renderFields(
        fields = fields,
        modifier = Modifier.padding(16.dp),
        title = sectionId,
        errors = errors,
        updatedData = updatedData,
        fieldWidths = mapOf("line2" to 0.6f, "pobox" to 0.35f),
        onTooltip = onTooltip,
        onValueChange = onValueChange,
        onFieldChanged = { field ->
            if (field.name == "postalCode" || field.name == "line2") {
                // The name check is exact and case-sensitive, so a pobox change or any other field
                // name never fires the suggestion.
                onSuggestAddress()
            }
        }
    )
}
