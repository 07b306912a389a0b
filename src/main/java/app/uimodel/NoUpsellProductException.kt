/*
 * A Throwable built from an UpsellError, with the enum constant's name as its message.
 */
package app.uimodel

class NoUpsellProductException(
    ex: UpsellError
) : Throwable(
    message = ex.name
)
