/*
 * Filters user offer categories by their expiry time and checks whether an Offer has any
 * categories.
 */
package app.ui.utils

import android.os.Build
import androidx.annotation.RequiresApi
import app.ui.lantavik.Offer
import com.gartetra.asw.consumer2.network.model.user.UserOffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RequiresApi(Build.VERSION_CODES.N)
fun List<UserOffer.Category>.filterValidCategories(): List<UserOffer.Category> {
    return this.filter {
        val sdf = SimpleDateFormat("yyyy-MM-d'T'HH:mm:ssZ", Locale.getDefault())
        // A null validTo becomes a Date created just before d, so after(d) is false and the
        // category is dropped. A string that does not match the pattern makes parse throw.
        val strDate = it.validTo?.let { it1 -> sdf.parse(it1) } ?: Date()
        val d = Date(System.currentTimeMillis())

        strDate.after(d)
    }
}

fun Offer.hasCategories(): Boolean = !categories.isNullOrEmpty()
