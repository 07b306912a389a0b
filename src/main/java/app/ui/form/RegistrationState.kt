package app.ui.form

import com.gartetra.asw.consumer2.forms.models.Form

/** A multi-step form's state: the form, each step's entered data, and how the final submit went. */
data class RegistrationState(
    val form: Form? = null,
    val stepData: List<Map<String, Any>> = emptyList(),
    val isLoading: Boolean = false,
    val isSuccessful: Boolean = false,
    val errorString: String? = null,
)
