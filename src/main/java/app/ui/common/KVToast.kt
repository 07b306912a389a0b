/*
 * Builds transient banners with Jetpack Compose: KVToast shows any content with a fade and
 * vertical expand and calls onDismiss after a delay while it is visible. The confirmation and
 * error toasts wrap KVConfirmation and KVError in KVToast. Both of those draw through the private
 * KVMessageContainer, which paints a coloured rounded background and makes the whole banner
 * tappable when a dismiss callback is given. Control runs from a toast function to KVToast for
 * timing and animation, then to the content composable for layout, then into the container for
 * shape and clicks. The caller owns the visibility state: the toast only reports dismissal through
 * onDismiss, so the caller must set visible to false for the exit animation to play.
 */
package app.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.R
import app.ui.utils.clickableRippleEffect
import kotlinx.coroutines.delay
import theme.AppColors
import theme.FontFamilies

/**
 * Shows a check-mark confirmation banner that times out after duration milliseconds, 5000 by
 * default. The modifier goes to the banner itself, not to the animated wrapper. onDismiss serves
 * both as the KVToast timer callback and as the banner's tap handler, so a tap can end the toast
 * before the timer does.
 */
@Composable
fun KVConfirmationToast(
    modifier : Modifier = Modifier,
    visible : Boolean,
    duration: Long = 5000,
    title : Int,
    contentList : List<Int>? = null,
    wrap : Boolean = true,
    horizontalPadding : Dp = 0.dp,
    verticalPadding : Dp = 16.dp,
    topPadding: Dp = 50.dp,
    bottomPadding: Dp = 16.dp,
    startPadding : Dp = 16.dp,
    onDismiss: () -> Unit,
) {
    KVToast(
        visible = visible,
        duration = duration,
        onDismiss = onDismiss,
        content = {
            KVConfirmation(
                modifier = modifier,
                title = title,
                messages = contentList,
                wrap = wrap,
                horizontalPadding = horizontalPadding,
                verticalPadding = verticalPadding,
                topPadding = topPadding,
                bottomPadding = bottomPadding,
                startPadding = startPadding,
                onDismiss = onDismiss
            )
        }
    )
}

/**
 * Lays out a confirmation banner with a check icon at the top start, the title to its right, and,
 * when messages is non-empty, all messages joined into one styled paragraph under the title. Title
 * and messages are string resource ids resolved here. A null or empty list leaves only the icon
 * and title. topPadding, bottomPadding and startPadding pad the content inside the coloured
 * background.
 */
@Composable
fun KVConfirmation(
    modifier : Modifier = Modifier,
    title : Int,
    messages: List<Int>?,
    wrap: Boolean = true,
    horizontalPadding : Dp = 0.dp,
    verticalPadding : Dp = 16.dp,
    topPadding : Dp = 50.dp,
    bottomPadding : Dp = 16.dp,
    startPadding : Dp = 16.dp,
    onDismiss: (() -> Unit)? = null,
) {
    // horizontalPadding and verticalPadding are not used as padding here; the container uses them
    // as its top and bottom corner radii.
    KVMessageContainer(
        modifier = modifier,
        backgroundColor = AppColors.confirmation(),
        horizontalPadding = horizontalPadding,
        verticalPadding = verticalPadding,
        onContentPadding = onDismiss,
        content = {
            val contentModifier = Modifier
                .fillMaxWidth()
                .padding(top = topPadding, bottom = bottomPadding)
                .padding(horizontal = startPadding)

            ConstraintLayout(
                modifier = contentModifier,
            ) {
                val (icon, titleText, messagesText) = createRefs()

                KVConfirmationIcon(
                    modifier = Modifier.constrainAs(icon) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                )

                Text(
                    text = stringResource(title),
                    modifier = Modifier.constrainAs(titleText) {
                        top.linkTo(icon.top)
                        // With both start and end linked and fillToConstraints width, a long title
                        // wraps within the space from 8dp past the icon to the parent's end
                        // instead of overflowing it.
                        start.linkTo(icon.end, margin = 8.dp)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    },
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.bold(),
                        lineHeight = 20.sp
                    )
                )

                if (!messages.isNullOrEmpty()) {
                    // context is read outside remember because composition locals can only be read
                    // in composable scope. It is also a remember key, so the strings are resolved
                    // again if it changes.
                    val context = LocalContext.current
                    // The first message is emphasised; the rest are bold only when wrap is set.
                    val annotatedMessages = remember(messages, wrap, context) {
                        buildAnnotatedString {
                            // For messages [a, b, c] the text is "A B C": A is SemiBold and always
                            // gets a trailing space, while B and C are Bold when wrap is true and
                            // weight 400 otherwise. Every item after the first gets a space except
                            // the last. A single-message list still ends in the first item's
                            // space.
                            messages.forEachIndexed {idx, message ->
                                if (idx == 0) {
                                    withStyle(
                                        SpanStyle(
                                            color = Color.Black,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            fontFamily = FontFamilies.bold()
                                        )
                                    ) {
                                        append(context.getString(message))
                                        append(" ")
                                    }
                                } else if (wrap) {
                                    withStyle(
                                        SpanStyle(
                                            color = Color.Black,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = FontFamilies.bold()
                                        )
                                    ) {
                                        append(context.getString(message))
                                        if (idx < messages.size - 1) {
                                            append(" ")
                                        }
                                    }
                                } else {
                                    withStyle(
                                        SpanStyle(
                                            color = Color.Black,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight(400),
                                            fontFamily = FontFamilies.bold()
                                        )
                                    ) {
                                        append(context.getString(message))
                                        if (idx < messages.size - 1) {
                                            append(" ")
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // minLines = 2 reserves two lines of height even for a short message. The
                    // outer style sets the 16sp line height, and each span overrides weight for
                    // its own item.
                    Text(
                        text = annotatedMessages,
                        modifier = Modifier.constrainAs(messagesText) {
                            start.linkTo(titleText.start)
                            top.linkTo(titleText.bottom, margin = 0.5.dp)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        },
                        minLines = 2,
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 13.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = FontFamilies.bold(),
                            lineHeight = 16.sp
                        )
                    )
                }
            }
        }
    )
}

/**
 * Green check drawn regardless of theme, inside a Box so the caller's constraint modifier places
 * it.
 */
@Composable
fun KVConfirmationIcon(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.baseline_check_24),
            contentDescription = "check icon",
            tint = Color.Green
        )
    }
}

/**
 * Lays out an error banner as a row with a warning icon padded 16dp on every side, centred
 * vertically against a column. The column holds the bold text and, only if subText is non-null, a
 * smaller regular line beneath it. Unlike KVConfirmation, the strings are passed in directly, not
 * as resource ids.
 */
@Composable
fun KVError(
    modifier : Modifier = Modifier,
    text: String,
    subText: String? = null,
    horizontalPadding: Dp = 16.dp,
    verticalPadding : Dp = 0.dp,
    topPadding : Dp = 50.dp,
    bottomPadding : Dp = 16.dp,
    startPadding : Dp = 16.dp,
    onDismiss: (() -> Unit)? = null
) {
    // The paddings are passed crosswise, so this function's verticalPadding becomes the top corner
    // radius and horizontalPadding the bottom radius. With the defaults of 16dp and 0dp, the
    // banner gets 0dp top corners and 16dp bottom corners.
    KVMessageContainer(
        modifier = modifier,
        backgroundColor = AppColors.error(),
        horizontalPadding = verticalPadding,
        verticalPadding = horizontalPadding,
        onContentPadding = onDismiss,
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = topPadding, bottom = bottomPadding)
                    .padding(horizontal = startPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(
                        id = R.drawable.baseline_warning_24
                    ),
                    contentDescription = "warning icon",
                    modifier = Modifier
                        .padding(16.dp),
                    tint = AppColors.onError()
                )
                Column {
                    Text(
                        text = text,
                        style = TextStyle(
                            color = AppColors.onError(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamilies.bold(),
                            lineHeight = 20.sp
                        )
                    )
                    if(subText != null) {
                        Text(
                            text = subText,
                            style = TextStyle(
                                color = AppColors.onError(),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamilies.regular(),
                                lineHeight = 16.sp
                            )
                        )
                    }
                }
            }
        }
    )
}

/**
 * Shows an error banner for duration milliseconds, 3000 by default, and then calls onDismiss. It
 * hands its paddings to KVError crosswise, and KVError crosses them back. As a result, the
 * container gets this function's horizontalPadding as the top radius and verticalPadding as the
 * bottom radius, which is 0dp and 16dp with the defaults.
 */
@Composable
fun KVErrorToast(
    modifier : Modifier = Modifier,
    text : String?,
    visible: Boolean,
    horizontalPadding : Dp = 0.dp,
    verticalPadding : Dp = 16.dp,
    topPadding : Dp = 50.dp,
    bottomPadding : Dp = 16.dp,
    startPadding : Dp = 16.dp,
    duration: Long = 3000,
    onDismiss: () -> Unit,
) {
    // A null text renders nothing and starts no timer, so onDismiss is never called for it and the
    // caller's visible flag stays as it is.
    if(text == null) return

    KVToast(
        visible = visible,
        duration = duration,
        onDismiss = onDismiss,
        content = {
            KVError(
                modifier = modifier,
                text = text,
                horizontalPadding = verticalPadding,
                verticalPadding = horizontalPadding,
                topPadding = topPadding,
                bottomPadding = bottomPadding,
                startPadding = startPadding,
                onDismiss = onDismiss,
            )
        }
    )
}

/**
 * Wraps content in a Box with a coloured rounded background. horizontalPadding sets both top
 * corner radii and verticalPadding both bottom radii; neither adds padding. A non-null
 * onContentPadding becomes the click handler for the whole box through clickableRippleEffect, and
 * with null the box takes no clicks.
 */
@Composable
private fun KVMessageContainer(
    modifier : Modifier = Modifier,
    backgroundColor: Color,
    horizontalPadding : Dp = 0.dp,
    verticalPadding : Dp = 10.dp,
    onContentPadding: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // The background is drawn first, then clip applies the same shape, so anything the click
    // modifier below draws stays inside the rounded corners. The caller's modifier comes before
    // both, so any size or padding it sets lies outside the background.
    val containerModifier = modifier
        .background(
            color = backgroundColor,
            shape = RoundedCornerShape(
                topStart = horizontalPadding,
                topEnd = horizontalPadding,
                bottomStart = verticalPadding,
                bottomEnd = verticalPadding,
            )
        )
        .clip(
            RoundedCornerShape(
                topStart = horizontalPadding,
                topEnd = horizontalPadding,
                bottomStart = verticalPadding,
                bottomEnd = verticalPadding,
            )
        )
    // Choosing the chain here means a null callback adds no click handling at all, rather than a
    // handler that does nothing.
    val finalModifier = if(onContentPadding != null) {
        containerModifier.clickableRippleEffect(onContentPadding)
    } else {
        containerModifier
    }

    Box(
        modifier = finalModifier,
        content = content
    )
}

/**
 * Shows content with a fade plus a vertical expand from the alignment edge, the top by default,
 * and hides it with a fade plus a shrink toward that same edge. The modifier applies to the
 * animated wrapper.
 */
@Composable
fun KVToast(
    modifier : Modifier = Modifier,
    visible: Boolean,
    duration: Long = 5000,
    alignment: Alignment.Vertical = Alignment.Top,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // The effect is keyed only on visible. It restarts on each change and is cancelled when
    // visible turns false or the toast leaves composition, while a change to duration alone does
    // not restart it. For example, with visible true and a duration of 3000, hiding the toast at
    // 1000ms cancels the delay, so the timer never calls onDismiss.
    LaunchedEffect(visible) {
        // When visible turns false the restarted effect does nothing, and AnimatedVisibility plays
        // the exit animation on its own.
        if(visible) {
            delay(duration)
            onDismiss()
       }
    }

    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn() + expandVertically(expandFrom = alignment),
        exit = fadeOut() + shrinkVertically(shrinkTowards = alignment),
        content = {
            content()
        }
    )
}
