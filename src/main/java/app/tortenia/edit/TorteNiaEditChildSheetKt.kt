/*
 * Shows a modal bottom sheet for one child. It first offers delete and edit options, and after
 * edit is chosen it switches in place to a form built from formStepUseCase's state. Field edits go
 * to formStepUseCase.setFieldValue, and the continue button reports the child through onUpdate.
 * The sheet dismisses itself once torteNiaState reports a successful update.
 */
package app.tortenia.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import app.ui.common.KVButtonPrimary
import app.ui.common.KVTooltipScreen
import app.ui.common.ModalBottomSheet
import app.ui.form.FormStepUseCase
import app.ui.form.FormFieldsRenderer
import tortenia.TorteNiaState
import tortenia.hasId
import com.gartetra.asw.consumer2.forms.models.Field
import com.gartetra.asw.consumer2.network.model.user.Child

@OptIn(ExperimentalMaterial3Api::class)
@Composable
public fun TorteNiaEditChildSheet(
  torteNiaState: TorteNiaState,
  formStepUseCase: FormStepUseCase,
  child: Child,
  onRemove: (Child) -> Unit,
  onEdit: (Child) -> Unit,
  onUpdate: (Child) -> Unit,
  onDismiss: () -> Unit
) {
  // Chooses between the options view and the form. Nothing here sets it back to false, so once
  // edit is chosen the form stays until the sheet leaves composition.
  var showEditChild by remember { mutableStateOf(false) }
  // Each read of stepState below recomposes the sheet when the step state changes.
  val stepState by formStepUseCase.state.collectAsStateWithLifecycle()
  // Runs after every committed composition, so the sheet closes on any recomposition that sees
  // isUpdateSuccessful as true. A null or false value keeps it open.
  SideEffect {
    if (torteNiaState.isUpdateSuccessful == true) {
      onDismiss()
    }
  }

  // A move to Expanded is always accepted. Any other target, such as hiding, is refused while
  // stepState.isLoading is true.
  ModalBottomSheet(
    sheetState = rememberModalBottomSheetState(
      skipPartiallyExpanded = true,
      confirmValueChange = { it == SheetValue.Expanded || !stepState.isLoading },
    ),
    onDismissRequest = onDismiss
  ) { modifier, hideSheet ->
    if (!showEditChild) {
      // The options are enabled only when child.hasId() is true. The alternate label is used only
      // when childCount is exactly 1.
      TorteNiaEditorOptions(
        modifier = modifier.padding(bottom = 32.dp),
        enabled = child.hasId(),
        showAltLabel = torteNiaState.childCount == 1,
        onDelete = {
          onRemove(child)
          // Close the sheet once the child has been removed
          hideSheet?.invoke()
        },
        onEdit = {
          onEdit(child)
          showEditChild = true
        }
      )
    } else {
      Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        // Null errors or data are replaced with empty collections, so the renderer never receives
        // null.
        KVTooltipScreen { onTooltip ->
          FormFieldsRenderer.renderFields(
            fields = stepState.currentStepFields,
            modifier = Modifier.padding(horizontal = 16.dp),
            title = stepState.currentStep?.title,
            errors = stepState.errors ?: emptyList(),
            updatedData = stepState.updatedData ?: HashMap(),
            onTooltip = onTooltip,
            onValueChange = { key: Field, value: Any ->
              formStepUseCase.setFieldValue(key, value)
            }
          )
        }
        // The button passes the same child the sheet was given. The edited field values stay in
        // formStepUseCase.
        KVButtonPrimary(
          text = stringResource(R.string.kv_widget_continue),
          modifier = Modifier.fillMaxWidth().padding(16.dp),
          enabled = stepState.isStepValidated,
          onClick = { onUpdate(child) }
        )
      }
    }
  }
}
