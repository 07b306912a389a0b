package formatting

import com.gartetra.asw.consumer2.network.model.address.Address

/** The shop's own formatted address, else street, postal code and town on one line. */
fun Address.toDisplayString(): String =
    formattedAddress ?: listOfNotNull(line1, line2, listOfNotNull(postalCode, town).joinToString(" ").ifBlank { null })
        .filter { it.isNotBlank() }
        .joinToString(", ")
