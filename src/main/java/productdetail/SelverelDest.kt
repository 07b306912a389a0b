/*
 * Serializable closed set of three cases: Camera, Setup, and Model, which carries an image URL
 * string.
 */
package productdetail

import kotlinx.serialization.Serializable

@Serializable
sealed class SelverelDest {
    @Serializable
    object Camera : SelverelDest()

    @Serializable
    data class Model(val imageUrl: String) : SelverelDest()

    @Serializable
    object Setup : SelverelDest()
}
