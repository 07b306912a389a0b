/*
 * Defines a closed, parcelable set of singleton values. Because the class is sealed, a `when` over
 * it can be exhaustive, and `Parcelable` lets any value be written to a `Parcel` or `Bundle`.
 */
package app.product.feature

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class Destination : Parcelable {

    @Parcelize
    data object Home : Destination()

    @Parcelize
    data object Checkout : Destination()

    @Parcelize
    data object Account : Destination()

    @Parcelize
    data object MyCardPage : Destination()

    @Parcelize
    data object Welcome : Destination()

    @Parcelize
    data object WelcomeSheet : Destination()

    @Parcelize
    data object ClubPromoter : Destination()

    @Parcelize
    data object TorteNia : Destination()

    @Parcelize
    data object PDP : Destination()

    @Parcelize
    data object Engagement : Destination()

    @Parcelize
    data object OrderConfirmation : Destination()
}
