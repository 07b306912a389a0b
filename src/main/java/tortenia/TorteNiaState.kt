/*
 * Holds the state for the children and pregnancy screen: the children, an optional pregnancy,
 * loading, and nullable outcome flags that default to null.
 */
package tortenia

import com.gartetra.asw.consumer2.network.model.user.Child
import java.time.LocalDate

data class TorteNiaState(
    val isEnabled: Boolean = false,
    val children: Array<Child> = arrayOf(),
    val pregnancy: Pregnancy? = null,
    val isUpdateSuccessful: Boolean? = null,
    val isRemoveSuccessful: Boolean? = null,
    val isOptOut: Boolean? = null,
    val isLoading: Boolean = false,
) {
    /**
     * A pregnancy counts as one more child, so two children plus a pregnancy give 3.
     */
    val childCount: Int = children.size + if (pregnancy != null) 1 else 0

    data class Pregnancy(
        val date: LocalDate,
        val shouldCheckBirth: Boolean
    )
}
