/*
 * Shows a modal bottom sheet with Baby Club information. TorteNiaInfoSheet picks string resource
 * ids by field name, resolves them and hands the texts to TorteNiaInfoScreen, which lays out a
 * title, a description and a dismiss button. That button closes the sheet through the sheet's hide
 * action, while dismissing the sheet itself reports to the caller's onDismiss. On Huawei devices
 * both composables change their layout to fill the height.
 */
package tortenia

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.brisavio.customer.R
import app.ui.common.KVButton
import app.ui.common.ModalBottomSheet
import nl.brisavio.customer.utils.isHuaweiDevice
import app.ui.theme.AppFontFamily
import app.ui.theme.PrimaryTextColor

/**
 * Renders the sheet body. The description and the button are each skipped only when passed null,
 * and clicking the button calls onDismiss.
 */
@Composable
private fun TorteNiaInfoScreen(
    modifier: Modifier = Modifier,
    title: String,
    description: String?,
    buttonText: String?,
    onDismiss: () -> Unit
) {
    // Checked once when this composable enters composition and kept across recompositions.
    val isHuaweiDevice = remember { mutableStateOf(isHuaweiDevice()) }
    Column (
        modifier = modifier
    ){
        // On Huawei the outer column fills the height given by the caller's modifier, and because
        // this weighted column is its only child, it takes all of that height.
        Column (
            modifier = if(isHuaweiDevice.value) Modifier.fillMaxWidth().weight(1.2f) else Modifier.fillMaxWidth()
        ){
            Text(
                text = title,
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFontFamily,
                    lineHeight = 24.sp
                )
            )
            description?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp
                    )
                )
            }
            buttonText?.let {
                KVButton(
                    text = it,
                    textStyle = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFontFamily,
                        lineHeight = 24.sp
                    ),
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    backgroundColor = Color.White,
                    borderColor = PrimaryTextColor,
                    borderWidth = 1.dp,
                    onClick = {
                        onDismiss()
                    }
                )
            }
            // The spacer is the only weighted child of the inner column, so it absorbs all
            // leftover height and keeps the title, description and button at the top.
            if(isHuaweiDevice.value)
                Spacer(modifier = Modifier.weight(0.8f))
        }
    }
}
/**
 * A bottom sheet that displays information about Baby Club; the description shown depends on
 * [fieldName].
 *
 * @param fieldName The name of the field the information is shown for.
 * @param onDismiss Callback when the sheet is dismissed.
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TorteNiaInfoSheet(
    fieldName: String,
    onDismiss: () -> Unit,
){
    // Skipping the partial state and refusing any change to PartiallyExpanded leaves the sheet
    // either fully expanded or hidden.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.PartiallyExpanded }
    )

    // The resource ids stay null until the effect below sets them, so the first composition shows
    // empty texts.
    val title = remember { mutableStateOf<Int?>(null) }
    val description = remember { mutableStateOf<Int?>(null) }
    val buttonText = remember { mutableStateOf<Int?>(null) }
    val isHuaweiDevice = remember { mutableStateOf(isHuaweiDevice()) }

    // Keyed on Unit, this runs once per entry into composition, so a later change of fieldName
    // does not pick new strings.
    LaunchedEffect(Unit) {
        // Both branches share the title and the button label, and only the description differs.
        // For example, a fieldName of firstName gets the no-birth-date text, and any other name
        // gets the valid-birth-date text.
        if (fieldName == "firstName") {
            title.value = R.string.kids_club_bottom_sheet_title_known_date
            description.value = R.string.kids_club_bottom_sheet_description_no_birth_date
            buttonText.value = R.string.kids_club_join_bottom_sheet_button_label
        } else {
            title.value = R.string.kids_club_bottom_sheet_title_known_date
            description.value = R.string.kids_club_bottom_sheet_description_valid_birth_date
            buttonText.value = R.string.kids_club_join_bottom_sheet_button_label
        }
    }
    // Null ids fall back to empty strings below, so the screen always receives a non-null
    // description and button text and therefore always draws both.
    ModalBottomSheet(
        modifier = Modifier.fillMaxWidth(),
        sheetState = bottomSheetState,
        headerImage = painterResource(2131165432),
        showCloseButton = true,
        onDismissRequest = { onDismiss() }
    ) { contentModifier, hideSheet ->
        TorteNiaInfoScreen( modifier = contentModifier.padding(start = 16.dp, end = 16.dp)
                .let { if (isHuaweiDevice.value) it.fillMaxHeight() else it },
            title = title.value?.let { stringResource(it) } ?: "",
            description = description.value?.let { stringResource(it) } ?: "",
            buttonText = buttonText.value?.let { stringResource(it) } ?: "",
            // Closes the sheet through the sheet's own hide action, if it provides one
            onDismiss = { hideSheet?.invoke() }
        )
    }
}
