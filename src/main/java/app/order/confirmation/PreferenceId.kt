package app.order.confirmation

/** The consent templates the confirmation can switch on; the name is the template id. */
enum class PreferenceId {
    INTERNAL_EMAIL,
    NEWSLETTER_SUBSCRIPTION,
    OFFERS_SUBSCRIPTION
}
