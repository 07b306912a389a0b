/*
 * Holds the user's consent preferences as a StateFlow: it loads consent groups from the network,
 * lets the UI flip single consents, and saves the state back after a pause. loadUserPreferences
 * sets a loading state and fills consentGroups; toggleConsent rewrites them with compare-and-set
 * retry loops. The collector started in init takes each later non-loading, non-empty state, holds
 * it for 2 seconds and passes it to savePreferences. The templates list keeps the consents last
 * loaded or saved; savePreferences compares against it to pick analytics events, then replaces it.
 */
package app.account

import android.content.Context
import com.gartetra.asw.consumer2.network.extension.consent.validTemplates
import com.gartetra.asw.consumer2.network.model.consent.Consent
import com.gartetra.asw.consumer2.network.model.consent.ConsentGrouped
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplate
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplatesWrapper
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import events.NavigateEvent
import events.NewsletterEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import location.LabeledLocation
import com.gartetra.asw.consumer2.app.ConsumerApp
import analytics.AnalyticsTracker

class UserPrefUseCase(private val context: Context) {

    /**
     * SupervisorJob keeps one failed load or save from cancelling the scope, so the init collector
     * and later launches keep running.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val state = MutableStateFlow(PreferencesState())
    val stateFlow = state.asStateFlow()

    /**
     * Read and written from coroutines on Dispatchers.Default, so every access goes through
     * synchronized on this list.
     */
    private val templates = mutableListOf<ConsentTemplate>()

    init {
        // Persists the consent groups after changes that follow the first loaded state
        scope.launch(Dispatchers.Default) {
            stateFlow
                .filterNot {
                    // Loading states and empty group lists are never saved, so a reset from
                    // loadUserPreferences cannot send an empty consent list.
                    it.isLoading || it.consentGroups.isEmpty()
                }
                .drop(1)
                .onEach {
                    // While the collector waits here the StateFlow keeps only its newest value, so
                    // fast toggles within 2 seconds reach the save as one state.
                    delay(2000)
                }
                .collectLatest {
                    // collectLatest cancels a save still running when a newer state arrives.
                    savePreferences(
                        it.consentGroups
                    )
                }
        }
    }

    fun loadUserPreferences() {
        // The new state ignores the current one, so groups and error are reset to PreferencesState
        // defaults with only isLoading set.
        do {
            val currentState = state.value
            val newState = PreferencesState(
                isLoading = true
            )
        } while (!state.compareAndSet(currentState, newState))

        scope.launch(Dispatchers.Default) {
            // For a user who isn't logged in nothing is fetched and the state stays as set above.
            if (!context.isLoggedUser())
                return@launch

            val consentC = getConsentController2()

            val consentTemplateGroups = consentC.getConsentTemplateGroups()

            // A failed or empty group response keeps the current groups and only stores the
            // formatted error.
            if (consentTemplateGroups.body == null || !consentTemplateGroups.isSuccessful) {
                do {
                    val currentConsentTemplateGroups = state.value
                    val newConsentTemplateGroups = currentConsentTemplateGroups.copy(
                        isLoading = false,
                        errorMessage = consentTemplateGroups.formattedErrorBody
                    )
                } while (!state.compareAndSet(
                        currentConsentTemplateGroups, newConsentTemplateGroups
                    )
                )
                return@launch
            }

            val ConsentTemplates = consentC.getConsentTemplates()

            // activeTemplates is null when the templates body is missing or not a
            // ConsentTemplatesWrapper, which takes the error branch below.
            val activeTemplates =
                (ConsentTemplates.body as? ConsentTemplatesWrapper?)?.takeIf { template ->
                    template != null && consentTemplateGroups.isSuccessful
                }?.validTemplates

            if (activeTemplates != null) {
                val groups = consentC.getConsentTemplatesByGroup(
                    consentTemplateGroups.body!!, activeTemplates
                )

                // Each template gets a non-null currentConsent: a missing active flag is filled
                // from defaultValue, and a template with no consent gets a fresh Consent built
                // from false and nulls.
                val mutatedGroup = groups.map {
                    val t = (it.consentTemplate)?.map { ct ->
                        val currentConsent =
                            if (ct.currentConsent?.active == null) ct.currentConsent?.copy(
                                active = ct.defaultValue.toBoolean()
                            ) else ct.currentConsent
                        val newValue = currentConsent ?: Consent(false, null, null, null, null)
                        val newO = ct.copy(currentConsent = newValue)
                        newO
                    }
                    it.copy(consentTemplate = t)
                }

                // The snapshot is replaced with the loaded templates so the next save can tell
                // which consents the user changed.
                synchronized(templates) {
                    templates.clear()
                    templates.addAll(mutatedGroup.flatMap { it.consentTemplate ?: emptyList() })
                }

                do {
                    val currentState = state.value
                    val newState = currentState.copy(
                        isLoading = false, consentGroups = mutatedGroup, errorMessage = null
                    )
                } while (!state.compareAndSet(currentState, newState))
            } else {
                do {
                    val currentState = state.value
                    val newState = currentState.copy(
                        isLoading = false, errorMessage = ConsentTemplates.formattedErrorBody
                    )
                } while (!state.compareAndSet(currentState, newState))
            }
        }
    }

    /**
     * Flips active only on templates whose id matches consent.id and whose currentConsent is not
     * null; that template's switchOn and switchOff id lists are captured for the second pass.
     */
    fun toggleConsent(consent: ConsentTemplate) {
        do {
            val current = state.value
            // Declared inside the loop so each retry starts with no linked lists from a failed
            // attempt.
            var switchOn: List<String>? = null
            var switchOff: List<String>? = null
            val newConsent = current.consentGroups.map {
                val t = it.consentTemplate?.map { c ->
                    val newValue =
                        c.currentConsent?.copy(
                            active = if (c.id == consent.id) {
                                switchOn = c.switchOn
                                switchOff = c.switchOff
                                c.currentConsent?.active?.not()
                            } else c.currentConsent?.active
                        )
                    val newC = c.copy(
                        currentConsent = newValue
                    )
                    newC
                }
                it.copy(consentTemplate = t)
            }
            // Apply the linked consents of the toggled template
            if (switchOn != null || switchOff != null) {
                // The linked lists apply whichever way the template was flipped. Example: A goes
                // from true to false with switchOn ["B"]; B is still set to true. An id in both
                // lists ends false because switchOff runs second.
                newConsent.forEach {
                    it.consentTemplate?.forEach {
                        val id = it.id
                        if (id != null) {
                            if (switchOn?.contains(id) == true) {
                                // Each currentConsent here was just copied above, so this
                                // assignment does not touch the objects of the previous state.
                                it.currentConsent?.active = true
                            }
                            if (switchOff?.contains(id) == true) {
                                it.currentConsent?.active = false
                            }
                        }
                    }
                }
            }
            val newState = current.copy(consentGroups = newConsent)
        } while (!state.compareAndSet(current, newState))
    }

    private suspend fun savePreferences(consentsGroups: List<ConsentGrouped>) {
        if (!context.isLoggedUser())
            return

        val templates = consentsGroups.mapNotNull { c ->
            c.consentTemplate
        }.flatten().also {
            it.forEach {
                // Writes into the Consent objects of the state passed in: an active consent sends
                // defaultValue as its value, any other sends null.
                if(it.currentConsent?.active == true) it.currentConsent?.value = it.defaultValue
                else it.currentConsent?.value = null
            }
        }
        val consentTemplates = ConsentTemplatesWrapper(
           templates
        )

        val consentC = getConsentController2()
        val updateCustomerConsents = consentC.updateCustomerConsents(
            consentTemplatesWrapper = consentTemplates
        )

        if (updateCustomerConsents.isSuccessful) {
            // A copy is taken under the lock so the comparisons below don't hold it; templates
            // without this. is the local list being saved.
            val snapshot = synchronized(this.templates) { this.templates.toList() }
            templates.forEach {
                val c = it
                val id = c.id
                // A template counts as changed when a snapshot entry with the same id has a
                // different active flag; ids not in the snapshot never fire an event.
                if (snapshot.filter { t -> t.id == id }.any {
                        it.currentConsent?.active != c.currentConsent?.active
                    }) {
                    when (id) {
                        "INTERNAL_EMAIL", "NEWSLETTER_SUBSCRIPTION" -> {
                            // Turning on either email consent tracks a labeled location, turning
                            // it off tracks a navigate event.
                            if(c.currentConsent?.active == true) {
                                AnalyticsTracker.track(
                                    LabeledLocation(
                                        "regular",
                                        "my_account"
                                    )
                                )
                            } else {
                                AnalyticsTracker.track(
                                    NavigateEvent( "my_account")
                                )
                            }
                        }
                        "OFFERS_SUBSCRIPTION" -> {
                            if(c.currentConsent?.active == true) {
                                AnalyticsTracker.track(
                                    LabeledLocation(
                                        "loyalty_club",
                                        "my_account"
                                    )
                                )
                            } else {
                                AnalyticsTracker.track(
                                    NavigateEvent( "my_account")
                                )
                            }
                        }
                        "BABY_CLUB_SUBSCRIPTION" -> {
                            // Only turning this consent on is tracked.
                            if(c.currentConsent?.active == true) {
                                AnalyticsTracker.track(
                                    NewsletterEvent("newsletter")
                                )
                            }
                        }
                    }
                }
            }

            // Updated only after a successful save, so a failed save is compared again against the
            // last confirmed values.
            synchronized(this.templates) {
                this.templates.clear()
                this.templates.addAll(templates)
            }
        }

        // Runs after success and failure: a success clears errorMessage, a failure stores the
        // formatted error body if there is one.
        do {
            val currentState = state.value
            val newState = currentState.copy(
                isLoading = false, errorMessage =
                    if (updateCustomerConsents.formattedErrorBody != null
                        && !updateCustomerConsents.isSuccessful
                    ) updateCustomerConsents.formattedErrorBody else null
            )
        } while (!state.compareAndSet(
                currentState, newState
            )
        )
    }

    /**
     * Looked up on every call rather than cached in a field.
     */
    private fun getConsentController2() = ConsumerApp.get().apiServices.consentController
}
