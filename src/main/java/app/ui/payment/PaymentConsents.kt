package app.ui.payment

import com.gartetra.asw.consumer2.network.model.consent.Consent
import com.gartetra.asw.consumer2.network.model.consent.ConsentGrouped

/** The consents the payment screen asks for, each with the id of its template at the shop. */
enum class ConsentType(val templateId: String) {
    NEWSLETTER("NEWSLETTER_SUBSCRIPTION"),
    MEMBER_NEWSLETTER("OFFERS_SUBSCRIPTION"),
    INTEREST("interest_based_advertisements"),
}

/** The consent type a group stands for, by its id; null for any other group. */
val ConsentGrouped.type: ConsentType?
    get() = ConsentType.entries.firstOrNull { it.name.equals(id, ignoreCase = true) || it.templateId == id }

/** The customer's answer in the group's first template; null when none was given. */
val ConsentGrouped.currentConsent: Consent?
    get() = consentTemplate?.firstOrNull()?.currentConsent

/** Whether the customer takes the offers that come with the club (OFFERS_SUBSCRIPTION given). */
val ConsentGrouped.isClubMember: Boolean
    get() = consentTemplate.orEmpty().any { it.id == ConsentType.MEMBER_NEWSLETTER.templateId && it.currentConsent?.active == true }

/** Whether a marketing template of the group (a newsletter), found by its id, is given. */
fun ConsentGrouped.isMarketingConsentById(): Boolean =
    consentTemplate.orEmpty().any { template ->
        template.currentConsent?.active == true &&
            (template.id == ConsentType.NEWSLETTER.templateId || template.id == ConsentType.MEMBER_NEWSLETTER.templateId)
    }

/** Whether the group is a newsletter consent by its type and is given. */
fun ConsentGrouped.isMarketingConsentByType(): Boolean =
    (type == ConsentType.NEWSLETTER || type == ConsentType.MEMBER_NEWSLETTER) && currentConsent?.active == true
