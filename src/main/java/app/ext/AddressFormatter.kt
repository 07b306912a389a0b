package app.ext

import com.gartetra.asw.consumer2.network.model.address.Address

/**
 * An address as shown on order and payment screens: "line1 line2 pobox" then "postalCode town",
 * with the recipient's name as a first line when [withName] is set.
 */
object AddressFormatter {

    fun format(address: Address, withName: Boolean = false): String = listOfNotNull(
        if (withName) listOfNotNull(address.firstName, address.middleName, address.lastName).joinToString(" ").ifBlank { null } else null,
        listOfNotNull(address.line1, address.line2, address.pobox).joinToString(" ").ifBlank { null },
        listOfNotNull(address.postalCode, address.town).joinToString(" ").ifBlank { null },
    ).joinToString("\n")
}
