/*
 * Reports whether the manufacturer or brand name contains "huawei", in any letter case.
 */
package nl.brisavio.customer.utils

import android.os.Build
import java.util.Locale

fun isHuaweiDevice(): Boolean {
    val manufacturer = Build.MANUFACTURER
    val brand = Build.BRAND

    return manufacturer.lowercase(Locale.getDefault()).contains("huawei") ||
            brand.lowercase(Locale.getDefault()).contains("huawei")
}
