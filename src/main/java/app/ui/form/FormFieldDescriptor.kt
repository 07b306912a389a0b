/*
 * Pairs a form field with a map of edited values keyed by field name, and derives the label, the
 * value to show and an optional tooltip action from them.
 */
package app.ui.form

import androidx.core.text.HtmlCompat
import app.ui.common.FormStepAction
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.asw.consumer2.forms.models.constraint.Constraint
import org.jsoup.Jsoup

internal data class FormFieldDescriptor(
    val field: Field,
    val updatedFields: Map<String, Any?>,
) {
    val displayLabel: String
        get() {
            val label = this.field.label ?: this.field.placeholder ?: return ""
            // A field counts as required only if some constraint has type "required"; null
            // constraints mean not required.
            val isRequired = this.field.constraints?.any { it.type == "required" } == true

            return if (isRequired) "$label*" else label
        }
    val displayValue: String
        get() = updatedValue?.toString() ?: this.field.defaultValue ?: ""

    val updatedValue: Any?
    get() = updatedFields[this.field.name]

    fun parseTooltip(): FormStepAction? {
        val raw = field.tooltip ?: return null

        // Caso URL imagen
        if (raw.startsWith("https", ignoreCase = true) && raw.endsWith(".png", ignoreCase = true)) {
            return FormStepAction(tooltipUrl = raw)
        }

        // Caso HTML tooltip
        val decodedHtml = HtmlCompat.fromHtml(raw, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        val doc = Jsoup.parse(decodedHtml)

        // The first strong element, or else the first b element, gives the title.
        val boldText = doc.getElementsByTag("strong").firstOrNull()?.text()
            ?: doc.getElementsByTag("b").firstOrNull()?.text()

        val title = boldText.orEmpty().trim()
        // The title is dropped only when the text starts with it, so the body does not repeat it.
        val bodyText = doc.text().toString().removePrefix(title).trim()

        return FormStepAction(title = title, body = bodyText)
    }

}
