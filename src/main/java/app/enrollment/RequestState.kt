package app.enrollment

/** Where the enrolment stands: the opt-in form, scanning or typing a card number, then activating and done. */
enum class RequestState { OPT_IN, CAMERA, MANUAL, ACTIVATING, ACTIVATED }
