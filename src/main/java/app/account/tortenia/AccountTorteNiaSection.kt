/*
 * Builds an account-page section from a TorteNiaState: a heading, an optional pregnancy tile, one
 * tile per child, an add-child tile, a promotional banner and, when children exist, an opt-out
 * row. AccountTorteNiaSection decides which entries appear and turns each one into a ChildItem. It
 * passes along a ChildAction whose onClick becomes the whole tile's click handler and whose type
 * picks the tile's trailing element. The only state kept is a remembered date formatter.
 * Navigation, adding children and opt-out are all handed back to the caller's lambdas.
 */
package app.account.tortenia

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.asw.consumer2.network.model.user.Child
import androidx.compose.foundation.clickable
import app.ui.components.ActionBanner
import app.ui.form.IsoDateFormatter
import theme.AppColors
import theme.FontFamilies
import tortenia.TorteNiaState
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale
import nl.brisavio.customer.app.R

@Composable
fun AccountTorteNiaSection(
    state: TorteNiaState,
    modifier: Modifier = Modifier,
    isoDateFormatter: IsoDateFormatter = IsoDateFormatter(),
    onAddChild: () -> Unit,
    onOpenChild: (Child) -> Unit,
    onOpenPregnant: (TorteNiaState.Pregnancy) -> Unit,
    onTorteNiaOptOut: () -> Unit
) {

    // Returning before any layout is emitted means a disabled state takes no space on screen and
    // none of the callbacks can be reached.
    if (!state.isEnabled) return

    // remember keeps one formatter across recompositions. Locale.ROOT keeps the output the same on
    // every device, so 14 July 2021 always shows as "14-07-2021". The resolver style only affects
    // parsing, and this formatter is only used to format.
    val dateFormatter = remember {
        DateTimeFormatter.ofPattern("dd-MM-uuuu", Locale.ROOT).withResolverStyle(ResolverStyle.SMART)
    }

    Column(
        modifier = modifier.padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Only a childCount above 1 selects the plural heading, so a count of 0 and a count of 1
        // share the same text.
        Text(
            text = stringResource(
                if (state.childCount > 1) R.string.tortenia_multiple_items_hint
                else R.string.tortenia_no_or_single_item_hint
            ),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = TextStyle(
                fontFamily = FontFamilies.primary(),
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors.textPrimary(),
                lineHeight = 24.sp
            )
        )

        // The pregnancy tile comes first and only exists when state.pregnancy is non-null.
        // pregnancy.date goes straight into the formatter, so it must carry day, month and year
        // fields, or format throws. takeIf turns the subtitle into null unless shouldCheckBirth is
        // set, which lets ChildItem drop its divider row.
        state.pregnancy?.let { pregnancy ->
            ChildItem(
                modifier = Modifier.padding(horizontal = 16.dp),
                painter = painterResource(R.drawable.p23916_span_pregnancy_ico_nontimg_2400k_laptop),
                firstName = null,
                dateText = dateFormatter.format(pregnancy.date),
                action = ChildAction.OpenChild(
                    onClick = { onOpenPregnant(pregnancy) }
                ),
                subtitle = stringResource(R.string.tortenia_set_birth_hint).takeIf { pregnancy.shouldCheckBirth }
            )
        }

        // Tiles follow the order of state.children. If dateOfBirth is null, or parseDate yields
        // null, the elvis falls back to an empty string. The tile then still renders a date line,
        // just a blank one.
        state.children.forEach { child ->
            ChildItem(
                modifier = Modifier.padding(horizontal = 16.dp),
                painter = painterResource(R.drawable.p23916_span_pregnancy_ico_nontimg_2400k_laptop),
                firstName = child.firstName,
                dateText = child.dateOfBirth?.let { isoDateFormatter.parseDate(it) }?.let { dateFormatter.format(it) } ?: "",
                action = ChildAction.OpenChild(
                    onClick = { onOpenChild(child) }
                ),
                subtitle = null
            )
        }

        // The add tile is always the last tile. It reuses ChildItem with the button label in the
        // date slot. Its AddChild action gives it a trailing icon instead of the edit link.
        ChildItem(
            modifier = Modifier.padding(horizontal = 16.dp),
            painter = painterResource(R.drawable.p23916_acs_product_plus_transpx_32p32p_off) ,
            firstName = null,
            dateText = stringResource(R.string.tortenia_set_child_button_label),
            action = ChildAction.AddChild(onClick = onAddChild),
            subtitle = null
        )

        // The banner's button uses the same onAddChild callback as the add tile, so both lead to
        // the same action.
        ActionBanner(
            Modifier.padding(horizontal = 16.dp),
            stringResource(R.string.tortenia_banner_title),
            stringResource(R.string.tortenia_banner_body),
            stringResource(R.string.tortenia_banner_button_label),
            painterResource(R.drawable.tortenia_banner_image),
            onAddChild
        )

        // The opt-out heading and row appear only when childCount is positive. The pregnancy tile
        // alone does not make them appear.
        if (state.childCount > 0) {
            Text(
                text = stringResource(R.string.tortenia_logout_title),
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                style = TextStyle(
                    fontFamily = FontFamilies.primary(),
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    color = AppColors.textPrimary(),
                    lineHeight = 24.sp
                )
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the body text all width left over after the icon button, so
                // long text wraps rather than pushing the button off screen.
                Text(
                    text = stringResource(R.string.tortenia_logout_body),
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        fontFamily = FontFamilies.primary(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        color = AppColors.textPrimary(),
                        lineHeight = 20.sp
                    )
                )

                IconButton(onClick = onTorteNiaOptOut) {
                    Icon(
                        painter = painterResource(id = R.drawable.p21731_opt_out_24p24p_ico_kinderdoek),
                        contentDescription = null,
                    )
                }
            }
        }
    }
}

/**
 * Draws one bordered, rounded tile. The whole tile is the tap target through action.onClick. An
 * optional subtitle row appears below a divider when subtitle is non-null.
 */
@Composable
private fun ChildItem(
    modifier: Modifier = Modifier,
    painter: Painter,
    firstName: String?,
    dateText: String,
    action: ChildAction,
    subtitle: String? = null,
) {
    // Modifiers apply from the outside in. The caller's padding lies outside the click area, so
    // the gap between tiles does not react to taps. The 8dp padding sits inside the border.
    Column(
        modifier = modifier
            .clickable(onClick = action.onClick)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, AppColors.outline(), RoundedCornerShape(8.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painter,
                contentDescription = null,
            )

            // Giving the text column weight(1f) pushes the trailing link or icon to the row's end,
            // whatever the text length.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The pregnancy and add tiles pass a null firstName, so they show only the single
                // date-or-label line.
                firstName?.let {
                    Text(
                        text = it,
                        style = TextStyle(
                            fontFamily = FontFamilies.primary(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = AppColors.textPrimary(),
                            lineHeight = 20.sp
                        )
                    )
                }
                Text(
                    text = dateText,
                    style = TextStyle(
                        fontFamily = FontFamilies.primary(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        color = AppColors.textPrimary(),
                        lineHeight = 20.sp
                    )
                )
            }

            // The edit text is only decoration, styled as a link. Taps on it are handled by the
            // clickable on the surrounding tile, not by this Text.
            when (action) {
                is ChildAction.OpenChild -> Text(
                    text = stringResource(R.string.tortenia_edit_child),
                    modifier = Modifier.padding(8.dp),
                    style = TextStyle(
                        fontFamily = FontFamilies.primary(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        color = AppColors.textLink(),
                        textDecoration = TextDecoration.Underline,
                        lineHeight = 20.sp
                    )
                )
                is ChildAction.AddChild -> Icon(
                    painter = painterResource(R.drawable.ih8_ico_before_24p48p_9)
                    , contentDescription = null,
                )
            }
        }

        // In this file only the pregnancy tile can supply a subtitle, and only when
        // shouldCheckBirth is true.
        subtitle?.let {
            HorizontalDivider(
                thickness = 1.dp,
                color = AppColors.divider()
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) keeps the trailing icon at the row's end while the subtitle wraps.
                Text(
                    text = it,
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        fontFamily = FontFamilies.primary(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        color = AppColors.textPrimary(),
                        lineHeight = 20.sp
                    )
                )
                Icon(
                    painter = painterResource(R.drawable.ih8_ico_before_24p48p_9),
                    contentDescription = null,
                )
            }
        }
    }
}
