package tortenia

import com.gartetra.asw.consumer2.network.model.error.Errors
import java.time.LocalDate

/**
 * Represents the state of the Baby Club join flow.
 */
data class TorteNiaJoinState(
    val step: TorteNiaStep = TorteNiaStep.BIRTH_DATE,
    val birthDate: LocalDate? = null,
    val dateError: DateError? = null,
    val isValidBirthDate: Boolean = false,
    val apiError: Errors? = null,
    val isLoading: Boolean = false
)
