package content

/** The body a generic form submit answers with; the form engine reads only whether the call succeeded. */
class ResponseContent
