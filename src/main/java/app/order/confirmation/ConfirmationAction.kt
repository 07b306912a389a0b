package app.order.confirmation

/** What the confirmation's banners ask for: enrolling, the club's benefits, or one of the two newsletters. */
enum class ConfirmationAction {
    BECOME_MEMBER,
    BENEFITS,
    NEWSLETTER,
    MEMBER_NEWSLETTER,
}
