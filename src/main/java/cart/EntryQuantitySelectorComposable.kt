/*
 * Renders a minus, count and plus row for one cart entry, keeps the shown count in local state and
 * reports it to the caller only after a delay. Each tap first asks the entry model whether the
 * next count is allowed, then updates the local count, swaps the button icons through two
 * Crossfades, and schedules the matching callback on one remembered DelayedJob within a
 * composition-bound coroutine scope. The minus side can turn into a removal request, while the
 * plus side checks quantity and points limits and disables itself when either fails. Every tap
 * that changes state or reports a violation calls onUserInteraction before its other callback.
 */
package cart

import android.view.HapticFeedbackConstants
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import nl.brisavio.customer.utils.DelayedJob
import theme.FontColor
import theme.NunitoSans
import app.uimodel.OrderEntryUiModel
import app.uimodel.QuantityViolation
import app.ui.utils.clickableRippleEffect

@Composable
fun EntryQuantitySelectorComposable(
    modifier: Modifier = Modifier,
    entry: OrderEntryUiModel,
    maxQuantity: Int? = null,
    onQuantityChange: (quantity: Int) -> Unit,
    onUserInteraction: () -> Unit,
    onRemoveProduct: () -> Unit,
    canIncrease: Boolean = false,
    onShowProductRemoveModal: () -> Unit,
    onMaxQuantityConstraintViolated: () -> Unit,
    onPointsConstraintViolated: () -> Unit,
) {
    val view = LocalView.current
    // The count is seeded from entry.quantity once. Because remember has no key, a later entry
    // with a different quantity does not reset it while this composable stays in the composition.
    val quantity = remember { mutableIntStateOf(entry.quantity) }
    // When false, the minus button becomes a plain icon that cannot be clicked. Only a successful
    // plus tap sets it back to true.
    val showMinus = remember { mutableStateOf(true) }
    // One DelayedJob holds the scheduled work of both buttons, and the dispose handler flushes
    // that single object.
    val pendingJob = remember { mutableStateOf(DelayedJob()) }
    // Computed once from canIncrease. Afterwards only the tap handlers change it, so a new
    // canIncrease passed in later is not picked up here.
    val isQuantityIncreasable = remember {
        mutableStateOf(entry.isQuantityIncreasable(canIncrease))
    }
    // Compose cancels this scope when the composable leaves the composition.
    val scope = rememberCoroutineScope()
    // Run any still pending quantity update when leaving the composition.
    DisposableEffect(Unit) {
        onDispose {
            pendingJob.value.flush()
        }
    }
    Row(
        modifier = modifier
            .background(color = Color.White)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Crossfade(targetState = showMinus.value, label = "") {
            if (it) {
                Icon(
                    modifier = Modifier
                        .clip(CircleShape)
                        .weight(1f, false)
                        .clickableRippleEffect {
                            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                            // The check uses the count after the tap, so a display of 3 asks about
                            // 2. Any violation other than the two removal cases falls to the empty
                            // else branch and changes nothing beyond the haptic tap.
                            when (entry.getQuantityViolation(quantity = quantity.intValue - 1)) {
                                null /* Safe to reduce quantity. */ -> {
                                    onUserInteraction()
                                    quantity.intValue -= 1
                                    isQuantityIncreasable.value = entry.isQuantityBelowStock(
                                        canIncrease,
                                        quantity.intValue
                                    )
                                    // The lambda reads quantity.intValue when it runs, not when it
                                    // is scheduled. After taps going 3, 2, 1, a run 3000 ms later
                                    // reports 1.
                                    pendingJob.value.schedule(
                                        coroutineScope = scope,
                                        delayMs = 3000L
                                    ) { onQuantityChange(quantity.intValue) }
                                }

                                // Removal is deferred the same way. Hiding the clickable minus
                                // blocks further decrements until plus is tapped, and the shown
                                // count stays as it is.
                                QuantityViolation.REMOVE_PRODUCT -> {
                                    onUserInteraction()
                                    pendingJob.value.schedule(scope, 3000L) { onRemoveProduct() }
                                    showMinus.value = false
                                }

                                // Like the removal branch, but it asks the caller to show a
                                // confirmation modal, scheduled with DelayedJob's default delay.
                                QuantityViolation.REMOVE_MODAL -> {
                                    onUserInteraction()
                                    pendingJob.value.schedule(coroutineScope = scope) { onShowProductRemoveModal() }
                                    showMinus.value = false
                                }

                                else -> {}
                            }
                        },
                    painter = painterResource(id = 2131165538),
                    contentDescription = "quantity minus",
                    tint = Color.Unspecified
                )
            } else {
                // Disabled state of the minus button: same slot and weight, no click handler.
                Icon(
                    modifier = Modifier
                        .weight(1f, false),
                    painter = painterResource(id = 2131165539),
                    contentDescription = "quantity minus",
                    tint = Color.Unspecified
                )
            }
        }
        // The count text sits in a circular box together with a circle icon, both centred.
        // weight(1f) lets this middle part fill the space between the two buttons.
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = quantity.intValue.toString(),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(12.dp),
                style = TextStyle(
                    color = FontColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = NunitoSans(),
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            )
            Icon(
                painter = painterResource(id = 2131165426),
                contentDescription = "circle",
                tint = Color.Unspecified
            )
        }
        // The plus button switches between a clickable and a disabled icon as
        // isQuantityIncreasable changes.
        Crossfade(targetState = isQuantityIncreasable.value, label = "") {
            if (it) {
                Icon(
                    modifier = Modifier
                        .weight(1f, false)
                        .clip(CircleShape)
                        .clickableRippleEffect {
                            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                            // Two checks run in order: first the quantity limit for count + 1,
                            // then points. The first failure decides which violation callback
                            // runs.
                            if (entry.isQuantityValid(quantity.intValue + 1)) {
                                // A missing redeemLoyaltyPointsForProduct and a null maxQuantity
                                // both become 0 before the affordability check.
                                if (entry.isAffordable(
                                        entryPoints = entry.entry?.redeemLoyaltyPointsForProduct
                                            ?: 0,
                                        userPoints = maxQuantity ?: 0,
                                        quantity = quantity.intValue
                                    )
                                ) {
                                    onUserInteraction()
                                    quantity.intValue += 1
                                    // A successful increase always restores the clickable minus
                                    // hidden by either removal branch. The job scheduled below
                                    // goes to the same DelayedJob used for that removal.
                                    showMinus.value = true
                                    isQuantityIncreasable.value = entry.isQuantityBelowStock(
                                        canIncrease,
                                        quantity.intValue
                                    )
                                    pendingJob.value.schedule(scope, 3000L) {
                                        onQuantityChange(
                                            quantity.intValue
                                        )
                                    }
                                } else {
                                    // On a points failure the plus button is disabled. Only a
                                    // successful minus tap recomputes isQuantityIncreasable and
                                    // can enable it again.
                                    onUserInteraction()
                                    onPointsConstraintViolated()
                                    isQuantityIncreasable.value = false
                                }
                            } else {
                                // The same disabling happens on a quantity-limit failure, but with
                                // a different callback so the caller can tell the two cases apart.
                                onUserInteraction()
                                onMaxQuantityConstraintViolated()
                                isQuantityIncreasable.value = false
                            }
                        },
                    painter = painterResource(id = 2131165537),
                    contentDescription = "quantity plus",
                    tint = Color.Unspecified
                )
            } else {
                // Disabled plus icon with no click handler.
                Icon(
                    modifier = Modifier
                        .weight(1f, false),
                    painter = painterResource(id = 2131165536),
                    contentDescription = "quantity plus",
                    tint = Color.Unspecified
                )
            }
        }
    }
}
