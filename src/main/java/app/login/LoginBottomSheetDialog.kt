/*
 * Shows a login prompt in a modal bottom sheet that only rests fully expanded or hidden. The close
 * icon and the maybe-later text both animate the sheet out and only then call onDismissRequest.
 * Dismissals the sheet handles itself reach the caller through the same callback. The login button
 * hands control straight to onLogin and leaves the sheet open, so closing it after login is up to
 * the caller.
 */
package app.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.theme.AppFontFamily
import theme.DragHandleColor
import app.ui.theme.PrimaryTextColor
import app.ui.common.KVButtonPrimary
import app.ui.utils.clickableRippleEffect
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginBottomSheetDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    onLogin: () -> Unit
) {
    // Hiding is a suspend call, so the click handlers launch it here; this scope follows the
    // composition, so a pending hide is cancelled if the dialog leaves it.
    val scope = rememberCoroutineScope()
    // With skipPartiallyExpanded the sheet opens straight to full height, and confirmValueChange
    // rejects any move to PartiallyExpanded, so the sheet only changes between expanded and
    // hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = {
            it != SheetValue.PartiallyExpanded
        }
    )

    // onDismissRequest is passed through unchanged, so the caller also hears of dismissals the
    // sheet performs itself, such as a tap outside it.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        shape = RoundedCornerShape(10.dp),
        dragHandle = {
            Divider(
                Modifier
                    .padding(top = 6.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(color = DragHandleColor)
                    .height(5.dp)
                    .width(58.dp)
            )
        }
    ) {
        // Children line up at the start edge unless they set their own alignment, as the close
        // icon and the centred button and text do.
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Icon(
                modifier = Modifier
                    .align(alignment = Alignment.End)
                    .clip(RoundedCornerShape(20.dp))
                    .clickableRippleEffect {
                        // invokeOnCompletion runs once the hide coroutine ends, whether it
                        // finished or was cancelled. The isVisible check means onDismissRequest
                        // fires only if the sheet really is hidden, so the caller drops it after
                        // the slide-out rather than cutting the animation short.
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            if (!sheetState.isVisible) {
                                onDismissRequest()
                            }
                        }
                    },
                painter = painterResource(R.drawable.close_x_scalable),
                contentDescription = "Close icon",
                tint = Color.Unspecified
            )
            Image(
                modifier = Modifier.fillMaxWidth(),
                painter = painterResource(R.drawable.generic_login_image_scalable),
                contentDescription = "generic login image"
            )
            Text(
                modifier = Modifier.padding(top = 16.dp),
                text = stringResource(R.string.login_to_save_and_sync),
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFontFamily,
                    lineHeight = 30.sp
                )
            )
            Text(
                modifier = Modifier.padding(top = 8.dp),
                text = stringResource(R.string.cross_device_sync_description),
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFontFamily,
                    lineHeight = 20.sp
                )
            )
            // Centred and fixed at 48 dp tall; the click goes straight to onLogin with no hide
            // animation.
            KVButtonPrimary(
                text = stringResource(R.string.log_in),
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFontFamily,
                    lineHeight = 24.sp
                ),
                modifier = Modifier
                    .padding(top = 16.dp)
                    .height(48.dp)
                    .align(alignment = Alignment.CenterHorizontally),
                onClick = onLogin
            )
            Text(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .align(alignment = Alignment.CenterHorizontally)
                    .clickableRippleEffect {
                        // Same hide-then-dismiss sequence as the close icon, so both ways out
                        // behave alike.
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            if (!sheetState.isVisible) {
                                onDismissRequest()
                            }
                        }
                    },
                text = stringResource(R.string.maybe_later),
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFontFamily,
                    lineHeight = 24.sp
                )
            )
        }
    }
}
