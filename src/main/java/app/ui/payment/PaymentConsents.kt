package app.ui.payment

import androidx.annotation.StringRes
import com.gartetra.asw.consumer2.network.model.consent.Consent
import com.gartetra.asw.consumer2.network.model.consent.ConsentGrouped
import nl.brisavio.customer.R

/**
 * The consents the payment screen asks for, each with the id of its template at the shop and the
 * title and text it shows; the order's terms differ by who delivers it (the shop itself, a
 * marketplace seller, or both).
 */
enum class ConsentType(val templateId: String, @StringRes val titleRes: Int, @StringRes val descriptionRes: Int) {
    NEWSLETTER("NEWSLETTER_SUBSCRIPTION", R.string.h8b_payment_newsletter_title, R.string.h8b_payment_newsletter_text),
    MEMBER_NEWSLETTER("OFFERS_SUBSCRIPTION", R.string.h11c_member_newsletter_title, R.string.h11c_member_newsletter_text),
    INTEREST("interest_based_advertisements", R.string.h11c_interest_title, R.string.h11c_interest_text),
    FP_TERMS_AND_CONDITIONS("FP_TERMS_AND_CONDITIONS", R.string.h11c_terms_title, R.string.h11c_fp_terms_text),
    TP_TERMS_AND_CONDITIONS("TP_TERMS_AND_CONDITIONS", R.string.h11c_terms_title, R.string.h11c_tp_terms_text),
    MIXED_TERMS_AND_CONDITIONS("MIXED_TERMS_AND_CONDITIONS", R.string.h11c_terms_title, R.string.h11c_mixed_terms_text),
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
