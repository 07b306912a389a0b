/*
 * Lists the entries an account screen can trigger; the navigate extension maps each one to a
 * route, a fragment, a callback or a browser URL.
 */
package app.account

enum class AccountAction {
    LOGIN,
    ORDERS,
    FAVORITES,
    MYCARD,
    ADD_POINTS,
    TORTENIA,
    CUSTOMER_SERVICE,
    STORES,
    PERSONAL_INFO,
    USER_PREFERENCES,
    PRIVACY_SETTINGS,
    ACCOUNT_CONDITIONS,
    LOGOUT,
    PUSH_NOTIFICATIONS,
    LOCATION,
    COOKIE,
    LANGUAGE,
    PRIVACY,
    TERMS_AND_CONDITIONS,
    DISCLAIMER,
    ENROLL,
}
