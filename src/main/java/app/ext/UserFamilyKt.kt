/*
 * True when the user has a non-empty children list or the pregnant flag is set; a null user gives
 * false.
 */
package app.ext

import com.gartetra.asw.consumer2.network.model.user.User

val User?.hasChildrenOrPregnant: Boolean
    get() {
        if (this?.personalInformation?.children?.isNotEmpty() == true) return true
        if (this?.personalInformation?.pregnant == true) return true
        return false
    }
