/*
 * Shows a picker for a product's variant and a quantity, then reports the chosen variant code and
 * count back to the caller. GardetorVariantSelectorBottomSheet hosts GardetorVariantSelector
 * inside a modal bottom sheet. It replaces the selector's dismiss callback with one that first
 * animates the sheet closed. Inside the selector, every variant group shares one selected code:
 * tapping a chip writes that code, and each group then works out again which chip to highlight and
 * scrolls to it. Quantity is held separately and is reported, together with the code, only when
 * the select button is pressed.
 */
package gardetor.variantselector

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.gardetor.network.model.GardetorItem
import gardetor.common.R
import theme.appFontFamily
import gardetor.components.QuantityButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GardetorVariantSelectorBottomSheet(
    gardetorItem: GardetorItem,
    onVariantSelected: (String, Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Passing true skips the half-expanded state, so the sheet opens straight to full height.
    val sheetState = rememberModalBottomSheetState(true)

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground,
        tonalElevation = 0.dp
    ) {
        // Starts false, and the inner selector sets it to true instead of calling onDismissRequest
        // directly. A swipe or a scrim tap still reaches onDismissRequest through ModalBottomSheet
        // itself, without passing through this flag.
        val isVisible = remember { mutableStateOf(false) }
        // Once a close is requested, hide the sheet before notifying the caller.
        LaunchedEffect(isVisible.value) {
            // The effect also runs once on first composition while the flag is false, and this
            // check keeps that run from closing the sheet.
            if (isVisible.value) {
                sheetState.hide()
                // hide() suspends until the closing animation ends, so the caller is notified only
                // once the sheet is off screen.
                onDismissRequest()
            }
        }

        GardetorVariantSelector(
            gardetorItem = gardetorItem,
            onVariantSelected = onVariantSelected,
            onDismissRequest = { isVisible.value = true }
        )
    }
}

@Composable
fun GardetorVariantSelector(
    gardetorItem: GardetorItem,
    onVariantSelected: (String, Int) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Keyed on the product's own variant code. A new item with a different default code resets the
    // choice, while an item with the same code keeps the user's pick.
    val selectedCode =
        remember(gardetorItem.product.variantCode) { mutableStateOf(gardetorItem.product.variantCode) }
    // This has no key, so it keeps the user's count even if gardetorItem changes while shown. The
    // starting value is not clamped: a starting value of 12 shows 12, and only decrement is
    // enabled.
    val quantity = remember { mutableIntStateOf(gardetorItem.quantity) }
    // Keyed on the whole item, so the groups are re-read only when a different gardetorItem arrives.
    val variantGroups = remember(gardetorItem) { gardetorItem.product.gardetorVariantGroups }

    // navigationBarsPadding keeps the action buttons clear of the system navigation bar.
    Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding()) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            Row(
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)
            ) {
                Spacer(modifier = Modifier.weight(1f))
                // Inside the bottom sheet this callback is the flag setter, so the close icon
                // takes the animated closing path.
                IconButton(onClick = onDismissRequest) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
            Text(
                text = stringResource(R.string.screen_variant_selector_title),
                modifier = Modifier.padding(top = 16.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
                lineHeight = 30.sp
            )

            // Only groups that offer an actual choice are shown.
            val groups = variantGroups.filter { it.variants.size > 1 }
            // Each group draws its own header and chip row, but all of them read and write the
            // same selectedCode.
            for (group in groups) {
                val variants = group.variants
                // Only the first variant's type picks the header: "color" gets the colour label,
                // and any other value, or null, gets the code label.
                val type = variants.firstOrNull()?.type
                Column(
                    modifier = Modifier.padding(top = 16.dp)
                ) {
                    Text(
                        text = stringResource(
                            if (type == "color") R.string.screen_variant_selector_color
                            else R.string.screen_variant_selector_code
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily,
                        lineHeight = 20.sp
                    )

                    // Finds the first variant whose codes contain the selected code, and falls
                    // back to 0. For example, with variants whose codes are [A1, A2] and [B1], a
                    // selection of B1 gives index 1, and a selection of Z finds nothing (-1) and
                    // so gives 0.
                    val initialIndex = remember(selectedCode.value) {
                        variants.indexOfFirst { v ->
                            v.variantCode?.contains(selectedCode.value) ?: false
                        }.takeIf { it != -1 } ?: 0
                    }
                    // Clicks write selectedCode rather than this index, so the index changes only
                    // when that key changes and this state is rebuilt from initialIndex.
                    val selectedIndex = remember(selectedCode.value) { mutableIntStateOf(initialIndex) }
                    // The starting index sets the scroll position only on first composition; later
                    // moves come from the effect below.
                    val listState = rememberLazyListState(selectedIndex.intValue)

                    // Scroll the selected variant into view.
                    LaunchedEffect(selectedIndex.intValue) {
                        listState.animateScrollToItem(selectedIndex.intValue)
                    }

                    LazyRow(
                        state = listState,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        itemsIndexed(variants) { index, itemValue ->
                            val isSelected = index == selectedIndex.intValue
                            val borderColor = if (isSelected) Color.Black else Color.LightGray
                            // A corner radius far above half the chip height is clamped by the
                            // shape, which gives fully rounded pill ends.
                            val shape = RoundedCornerShape(360.dp)
                            // Modifier order matters here. The outer vertical padding sits outside
                            // the border, and clip keeps the ripple inside the pill. The inner
                            // padding comes after clickable, so the whole pill, padding included,
                            // responds to taps.
                            Text(
                                text = itemValue.description,
                                modifier = Modifier
                                    .padding(vertical = 8.dp)
                                    .border(
                                        width = if (isSelected) 2.dp else 1.dp,
                                        color = borderColor,
                                        shape = shape
                                    )
                                    .clip(shape)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = ripple(bounded = true),
                                        enabled = !itemValue.isOutOfStock
                                    ) {
                                        // Stores only the variant's first code, falling back to an
                                        // empty string when it has none. Every group then
                                        // recomputes its highlighted index on the next
                                        // composition.
                                        selectedCode.value = itemValue.variantCode?.firstOrNull() ?: ""
                                    }
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                color = when (itemValue.isOutOfStock) {
                                    // Out-of-stock chips are drawn grey and struck through, which
                                    // matches the click being disabled for them above.
                                    true -> Color(0XFFBFBFBF)
                                    false -> Color(0XFF000000)
                                },
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = appFontFamily,
                                lineHeight = 20.sp,
                                style = TextStyle(
                                    textDecoration = if (itemValue.isOutOfStock) TextDecoration.LineThrough
                                    else TextDecoration.None
                                )
                            )
                        }
                    }
                }
            }

            Text(
                stringResource(R.string.screen_variant_selector_quantity),
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
                lineHeight = 20.sp
            )
            // IntrinsicSize.Min makes the row as tall as its tallest child, so the count text can
            // use fillMaxHeight and match the buttons' height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Together with the limit below, the buttons keep the count within 1 to 10 once it
                // is inside that range: at 1 decrement is off, and at 10 increment is off.
                val enableDecrement = quantity.intValue > 1
                QuantityButton(enableDecrement, true) { quantity.intValue-- }

                // fillMaxHeight stretches the bordered box to the row height, and
                // wrapContentHeight then centres the number vertically inside it.
                Text(
                    text = "${quantity.intValue}",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .border(1.dp, Color.Black, RoundedCornerShape(24.dp))
                        .padding(8.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )

                val enableIncrement = quantity.intValue < 10
                QuantityButton(enableIncrement) { quantity.intValue++ }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }

        HorizontalDivider()

        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Reports the selection first and then dismisses, so the caller has the code and
            // quantity before the sheet starts closing.
            val onSelect = {
                onVariantSelected.invoke(
                    selectedCode.value,
                    quantity.intValue
                )
                onDismissRequest.invoke()
            }
            Button(
                onClick = onSelect,
                modifier = Modifier,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                Text(text = stringResource(R.string.screen_variant_selector_select))
            }
            // Cancel only dismisses and never calls onVariantSelected, so the chosen variant and
            // quantity are dropped.
            Button(
                onClick = onDismissRequest,
                modifier = Modifier,
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color.Black)
            ) {
                Text(text = stringResource(R.string.screen_variant_selector_cancel))
            }
        }
    }
}
