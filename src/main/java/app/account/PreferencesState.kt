package app.account

import com.gartetra.asw.consumer2.network.model.consent.ConsentGrouped

/** The communication preferences: the consent groups, and the error of the last load or save. */
data class PreferencesState(
    val isLoading: Boolean = false,
    val consentGroups: List<ConsentGrouped> = emptyList(),
    val errorMessage: String? = null,
)
