package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplatesWrapper
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.ConsentService
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/** The user's consents. Every call goes through callNetwork; userId defaults to "current". */
class ConsentController(private val service: ConsentService) {

    suspend fun getConsentTemplates(userId: String = "current", fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT) =
        callNetwork { service.getConsentTemplates(userId, fieldsRequested) }

    suspend fun getConsentGroups(userId: String = "current", fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT) =
        callNetwork { service.getConsentGroups(userId, fieldsRequested) }

    suspend fun withdrawCustomerConsent(consentCode: String, userId: String = "current") =
        callNetwork { service.withdrawCustomerConsent(userId, consentCode) }

    suspend fun updateCustomerConsents(consentTemplatesWrapper: ConsentTemplatesWrapper, userId: String = "current") =
        callNetwork { service.updateCustomerConsents(userId, consentTemplatesWrapper) }
}
