package app.consent

import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.consent.ConsentGrouped
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/**
 * The customer's consents, by group. A failed request gives an empty list.
 */
class ConsentRepository {

    suspend fun fetchConsents(): List<ConsentGrouped> =
        ConsumerApp.get().apiServices.consentController
            .getConsentGroups(fieldsRequested = FieldsRequested.FULL)
            .takeIf { it.isSuccessful }?.body?.consentGroups.orEmpty()

    suspend fun consents(): List<ConsentGrouped> = fetchConsents()
}
