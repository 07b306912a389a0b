package app.ext

import android.app.Activity
import android.os.Bundle
import androidx.navigation.NavController
import logging.AppLogger
import nl.brisavio.customer.utils.AppUtils

/** Navigates to [destinationOrAction]; one the current graph doesn't know is logged and skipped. */
fun NavController.navigateSafe(destinationOrAction: Int, args: Bundle? = null) {
    try {
        navigate(destinationOrAction, args)
    } catch (e: IllegalArgumentException) {
        AppLogger.tag("Navigation").error("no route to %s: %s", destinationOrAction, e.message)
    }
}

/** Opens the dialer with [phoneNumber] filled in. */
fun Activity.dialPhoneNumber(phoneNumber: String) = AppUtils.dialPhone(this, phoneNumber)
