/*
 * Wraps the consent endpoints in callNetwork, so each call returns a ResponseApi. It also joins
 * the two lists those calls return. getConsentTemplatesByGroup replaces each group's own template
 * entries with the matching full templates by id, keeps the group's order and drops ids that have
 * no match. For example, group entries [A, B] with templates [B, C] give [B]. A null group list or
 * template list counts as empty.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.consent.ConsentGrouped
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplate
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplateGroupList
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

    /**
     * Same as getConsentGroups with DEFAULT fields; no separate endpoint is called.
     */
    suspend fun getConsentTemplateGroups(userId: String = "current") = getConsentGroups(userId)

    /** Each group with its templates taken from [templates] (same id), in the group's order. */
    fun getConsentTemplatesByGroup(groups: ConsentTemplateGroupList, templates: List<ConsentTemplate>): List<ConsentGrouped> =
        groups.consentGroups.orEmpty().map { group ->
            group.copy(consentTemplate = group.consentTemplate.orEmpty().mapNotNull { t -> templates.find { it.id == t.id } })
        }

    /**
     * consentCode comes before userId here, but the service receives them in the opposite order.
     */
    suspend fun withdrawCustomerConsent(consentCode: String, userId: String = "current") =
        callNetwork { service.withdrawCustomerConsent(userId, consentCode) }

    suspend fun updateCustomerConsents(consentTemplatesWrapper: ConsentTemplatesWrapper, userId: String = "current") =
        callNetwork { service.updateCustomerConsents(userId, consentTemplatesWrapper) }
}
