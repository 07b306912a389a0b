/*
 * Maps login and baby club membership states to lowercase string values.
 */
package app.ui.gandalf

enum class CustomerLoginState(val state: String) {
    DEFAULT("default"),
    LOGGED("logged"),
    NON_LOGGED("non_logged"),
    BABY_CLUB_MEMBER("baby_club_member"),
    NON_BABY_CLUB_MEMBER("non_baby_club_member")
}
