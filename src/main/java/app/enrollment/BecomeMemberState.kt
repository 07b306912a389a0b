/*
 * Holds the enrollment sheet's state as an immutable snapshot and derives from the digital form's
 * step at index 1 the terms and offers fields it works with. buildPayload turns the two checkbox
 * flags into the map that allViolated then checks against that step's validation.
 */
package app.enrollment

import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.forms.models.Step

data class BecomeMemberState(
    val isTermsChecked: Boolean = false,
    val isOffersChecked: Boolean = false,
    val isSubmitEnabled: Boolean = false,
    val isLoading: Boolean = false,
    val request: RequestState = RequestState.OPT_IN,
    val errorMsg: String? = null,
    val cardNumberInput: String? = null,
    val digitalForm: Form? = null,
    val requestCardForm: Form? = null
) {
    /**
     * Takes the step at index 1, so every derived field below is null when there is no digital
     * form.
     */
    val formStep = digitalForm?.steps?.get(1)
    val offersField = formStep?.getFieldByName(FORM_FIELD_OFFERS)
    val termsField = formStep?.getFieldByName(FORM_FIELD_TERMS_CHECK)

    /**
     * The terms flag is always written; offers is added only when it is checked and the
     * offersFrequency field has a default value, which becomes the offers value.
     */
    fun buildPayload(): Map<String, Any> = mutableMapOf<String, Any>().apply {
        put(FORM_FIELD_TERMS_CHECK, isTermsChecked)
        if(isOffersChecked){
            formStep?.getFieldByName(FORM_FIELD_OFFERS_FREQUENCY)?.defaultValue?.let {
                put(FORM_FIELD_OFFERS, it)
            }
        }
    }

    /**
     * Gives an empty map when no request card form has been loaded.
     */
    fun toRequestCardDto(step: Step): Map<String, Any> =
        requestCardForm?.stepToDto(step, emptyMap()) ?: mapOf()

    // True when the form step validates the payload without any violation
    fun allViolated(): Boolean {
        // Gives false when there is no form step, because the null chain does not equal true.
        return formStep?.validate(buildPayload())?.none { it.violated } == true
    }

    companion object {
        private const val FORM_FIELD_TERMS_CHECK = "termsCheck"
        private const val FORM_FIELD_OFFERS = "offers"
        private const val FORM_FIELD_OFFERS_FREQUENCY = "offersFrequency"
    }
}
