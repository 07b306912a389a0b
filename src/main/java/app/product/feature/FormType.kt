/*
 * Each constant carries the id string of one server form, the part that fills the request path.
 */
package app.product.feature

/** The server-driven forms the app loads by id (GET forms/{id}). */
enum class FormType(val id: String) {
    MOBILE_REGISTRATION("mobileRegistrationForm"),
    MOBILE_CHECKOUT_REGISTRATION("mobileCheckoutRegistrationForm"),
    FORGOTTEN_PASSWORD_FORM("forgottenPasswordForm"),
    RESET_PASSWORD_FORM("resetPasswordForm"),
    CHANGE_PASSWORD_FORM("changePasswordForm"),
    CHANGE_EMAIL_FORM("changeEmailForm"),
    EDIT_PROFILE_WITH_ADDRESS_FORM("editProfileWithAddressForm"),
    EDIT_PROFILE_WITHOUT_ADDRESS_FORM("editProfileWithoutAddressForm"),
    ADD_POINTS("addPointsForm"),
    DIGITAL_REQUESTCARD_FORM("digitalRequestCardForm"),
    REQUESTCARD_FORM("requestCardForm"),
    BABY_CLUB_WITH_GIFT("babyClubWithGiftForm"),
    BABY_CLUB_NO_GIFT("babyClubNoGiftForm"),
    BABY_CLUB_PREGNANCY("babyClubPregnancyForm"),
    OVO_EDIT_CHILD("ovoEditChildForm"),
    OVO_EDIT_EXPECTED_CHILD("ovoEditExpectedChildForm"),
    OVO_EDIT_BORN_CHILD("ovoEditBornChildForm");

    /**
     * formId only returns id. For example, ADD_POINTS gives "addPointsForm" through either
     * property.
     */
    val formId: String get() = id
}
