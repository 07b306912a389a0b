/*
 * Holds one form step's UI state: the form and current step, its edited values beside the values
 * they started from, data from other steps, and error and progress flags; derived getters read
 * this state to give the current step, merged data and whether anything changed.
 */
package app.ui.form

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.gartetra.asw.consumer2.forms.ext.mergeMultipleMaps
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.asw.consumer2.forms.models.Form
import com.gartetra.asw.consumer2.forms.models.FormError
import com.gartetra.asw.consumer2.forms.models.Step

data class FormStepUiState(
  val form: Form? = null,
  val currentStepIndex: Int = 0,
  val currentStepFields: List<Field> = emptyList(),

  val updatedData: SnapshotStateMap<String, Any> = SnapshotStateMap(),
  val originalData: SnapshotStateMap<String, Any> = SnapshotStateMap(),
  val otherStepsData: List<Map<String, Any?>>? = null,

  val errors: List<FormError>? = null,
  val errorString: String? = null,
  val isStepValidated: Boolean = false,

  val timestamp: Long? = null,
  val isSubmitted: Boolean = false,
  val isLoading: Boolean = false
) {
  /**
   * List.get throws when currentStepIndex is out of range; the result is null only when form or
   * its steps are null.
   */
  val currentStep: Step?
    get() = form?.steps?.get(currentStepIndex)
  fun getValue(name: String): Any? = updatedData[name]

  val mergedData: Map<String, Any?> get() {
    // When otherStepsData is null, only a copy of this step's edits is passed.
    return mergeMultipleMaps(
      *(otherStepsData?.toTypedArray() ?: emptyArray()),
      updatedData.toMap()
    )
  }

  /**
   * Checking both directions also flags a key that exists only in originalData, such as one
   * removed from updatedData.
   */
  val hasChanges: Boolean
    get() = updatedData.any { it.value != this.originalData[it.key] } ||
          this.originalData.any { it.value != updatedData[it.key] }
}
