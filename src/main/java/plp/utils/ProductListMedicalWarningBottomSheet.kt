/*
 * Shows a full-height modal bottom sheet for a product, with a centered heading, the product's
 * optional warning text, a bold prompt and two equal-width buttons. The public composable creates
 * the sheet state and a coroutine scope, hosts the sheet inside a transparent Scaffold, and passes
 * both down to the content. Each button hands them to a helper that starts hiding the sheet, runs
 * the caller's action at once, and calls onDismiss only after the hide job ends. A swipe or
 * outside tap skips the helpers and calls onDismiss directly through onDismissRequest.
 */
package plp.utils

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.appFontFamily

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductListMedicalWarningBottomSheet(
    product: Product,
    onGoToDetail: () -> Unit,
    onAddToCart: () -> Unit,
    onDismiss: () -> Unit
) {
    // With skipPartiallyExpanded set, the sheet opens straight to full height, and hide() goes
    // straight to hidden with no half-height stop.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This scope is bound to the composition, so a hide launched from a button is cancelled if the
    // sheet leaves composition first.
    val scope = rememberCoroutineScope()
    // The Scaffold's padding values become margins on the sheet. Its transparent container keeps
    // the screen behind visible.
    Scaffold(containerColor = Color.Transparent) { paddingValues ->
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            modifier = Modifier.padding(paddingValues),
            sheetState = modalBottomSheetState,
            containerColor = Color.White
        ) {
            // The same state and scope are passed down, so the buttons can animate this sheet
            // closed.
            ModalBottomSheetContent(
                product,
                scope,
                modalBottomSheetState,
                onGoToDetail,
                onAddToCart,
                onDismiss
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ModalBottomSheetContent(
    product: Product,
    scope: CoroutineScope,
    modalBottomSheetState: SheetState,
    onGoToDetail: () -> Unit,
    onAddToCart: () -> Unit,
    onDismiss: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(2131953149),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth(),
            color = Color.Black,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily(),
            textAlign = TextAlign.Center
        )
        // When the product has no warning, nothing is drawn here, and the prompt's 32dp top
        // padding sits directly under the heading.
        product.pharmacyOtcWarning?.let { pharmacyOtcWarning ->
            // The warning is delivered as HTML; only its plain text is shown
            Text(
                text = HtmlCompat.fromHtml(pharmacyOtcWarning, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                modifier = Modifier.padding(top = 32.dp),
                color = colorResource(2131034205),
                fontSize = 15.sp,
                fontFamily = appFontFamily()
            )
        }
        Text(
            text = stringResource(2131953148),
            modifier = Modifier.padding(top = 32.dp),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily()
        )
        // Both buttons take weight 1f, so they split the row equally after the 8dp gap. For
        // example, a 328dp row gives each button 160dp.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The border is drawn first, then the clip, both with the same 24dp rounded shape, so
            // the outline and the clipped edge line up.
            Button(
                onClick = { goToDetailAndDismiss(scope, onDismiss, modalBottomSheetState, onGoToDetail) },
                modifier = Modifier.weight(1f).defaultMinSize(minHeight = 50.dp)
                    .border(BorderStroke(2.dp, Color.Black), RoundedCornerShape(24.dp))
                    .clip(RoundedCornerShape(24.dp)),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                content = MedicalWarningComposableSingletons.titleLambda
            )
            Button(
                onClick = { addToCartAndDismiss(scope, onDismiss, modalBottomSheetState, onAddToCart) },
                modifier = Modifier.weight(1f).defaultMinSize(minHeight = 50.dp)
                    .border(BorderStroke(2.dp, Color.Black), RoundedCornerShape(24.dp))
                    .clip(RoundedCornerShape(24.dp)),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                content = MedicalWarningComposableSingletons.bodyLambda
            )
        }
    }
}

/**
 * onGoToDetail runs synchronously right after the launch, so it fires before the hide animation
 * finishes and before onDismiss. invokeOnCompletion runs on normal completion and on cancellation
 * alike, so onDismiss still fires if the scope is cancelled mid-hide.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun goToDetailAndDismiss(
    scope: CoroutineScope,
    onDismiss: () -> Unit,
    modalBottomSheetState: SheetState,
    onGoToDetail: () -> Unit
) {
    scope.launch { modalBottomSheetState.hide() }.invokeOnCompletion {
        onDismiss.invoke()
    }
    onGoToDetail.invoke()
}

/**
 * Same ordering as goToDetailAndDismiss: the hide starts, then onAddToCart runs immediately, and
 * onDismiss follows once the hide job completes or is cancelled.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun addToCartAndDismiss(
    scope: CoroutineScope,
    onDismiss: () -> Unit,
    modalBottomSheetState: SheetState,
    onAddToCart: () -> Unit
) {
    scope.launch { modalBottomSheetState.hide() }.invokeOnCompletion {
        onDismiss.invoke()
    }
    onAddToCart.invoke()
}
