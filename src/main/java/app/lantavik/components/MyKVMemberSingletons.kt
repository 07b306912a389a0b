/*
 * Holds composable lambdas for the member card: a progress spinner for an animated visibility
 * scope, a currency icon, and a description text that ends with that icon drawn inline. The text
 * lambda adds a placeholder keyed "inlineContent" to the end of the annotated string. It maps that
 * key to the icon lambda, so Text draws the icon in the placeholder's slot.
 */
package app.lantavik.components

import app.R
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

internal object MyKVMemberSingletons {
    internal val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
        CircularProgressIndicator()
    }

    /**
     * The String argument gets the placeholder's alternate text, "[icon]", and is not used. An
     * unspecified tint keeps the drawable's own colors.
     */
    internal val lambda2: @Composable (String) -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_currency_local_bounty),
            contentDescription = "heart",
            modifier = Modifier.padding(start = 8.dp),
            tint = Color.Unspecified,
        )
    }

    /**
     * The placeholder is 2.em wide, which is twice the 16sp font size, or 32sp. It is 16sp tall
     * and centred on the line, so the icon sits level with the 20sp lines of text.
     */
    internal val lambda3: @Composable ColumnScope.() -> Unit = {
        val annotatedString =
            buildAnnotatedString {
                append(stringResource(R.string.member_card_description))
                // This id must match the map key below. If they differ, Text shows the alternate
                // text "[icon]" as plain characters instead of the icon.
                appendInlineContent("inlineContent", "[icon]")
            }
        val inLineContents =
            mapOf(
                "inlineContent" to
                    InlineTextContent(
                        Placeholder(
                            2.em,
                            16.sp,
                            PlaceholderVerticalAlign.Center,
                        ),
                        children = lambda2,
                    ),
            )
        Text(
            annotatedString,
            modifier = Modifier.padding(20.dp),
            inlineContent = inLineContents,
            style =
                TextStyle(
                    color = AppColors.memberCardTextColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamilies.appFontFamily(),
                    lineHeight = 20.sp,
                ),
        )
    }
}
