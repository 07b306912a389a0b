/*
 * Renders the contact-the-seller screen for one order in one of two modes, chosen by the sent
 * flag: a confirmation view with a close button, or a form where the user picks a contact reason
 * and writes a message. The form keeps its own state for the chosen reason, the message text and
 * whether the reason menu is open. The caller learns the outcome only through onSelectReason,
 * which receives the reason's name and the message text. This composable never sets sent itself,
 * so the confirmation appears only when the caller passes sent as true. When seller details are
 * given, PartnerBannerComposable shows the seller's logo and name above the form.
 */
package app.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import com.gartetra.asw.consumer2.network.model.contact.ContactReason
import app.ui.common.KvAsyncImage as AppAsyncImage
import app.ui.common.AppButton
import app.uimodel.MarketplaceSellerInfoUiModel
import theme.border
import theme.buttonBackground
import theme.buttonBorder
import theme.primaryFontFamily
import theme.secondary
import theme.secondaryFontFamily
import theme.surface
import theme.textPrimary

/**
 * reasons must contain at least one entry, because the form reads reasons.first() and that call
 * throws on an empty list. The other parameters are only read for display, and the two callbacks
 * are the only way results leave this composable.
 */
@Composable
fun OrderDetailsContactSellerComposable(
    modifier: Modifier = Modifier,
    orderNumber: String,
    sent: Boolean,
    sellerInfo: MarketplaceSellerInfoUiModel? = null,
    reasons: List<ContactReason>,
    onSelectReason: (reason: String, message: String) -> Unit,
    onClose: () -> Unit
) {
    // The confirmation branch returns early, so none of the form state below is remembered while
    // sent is true. If sent later goes back to false, the reason, message and menu state start
    // again from their initial values.
    if (sent) {
        Column(
            modifier = modifier.padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 52.dp
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_icomoon_paperplane),
                contentDescription = "done icon",
                tint = Color.Green,
                modifier = Modifier
                    .size(100.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Text(
                text = stringResource(R.string.contact_seller_success),
                style = TextStyle(
                    color = textPrimary,
                    fontSize = 24.sp,
                    fontFamily = primaryFontFamily,
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                    lineHeight = 30.sp,
                ),
                modifier = Modifier.padding(top = 16.dp)
            )
            Text(
                text = stringResource(R.string.contact_seller_success_message),
                style = TextStyle(
                    color = textPrimary,
                    fontSize = 16.sp,
                    fontFamily = primaryFontFamily,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                ),
                modifier = Modifier.padding(top = 4.dp)
            )
            // onClose is passed straight through, so closing needs no state from this composable.
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                text = stringResource(R.string.close),
                style = TextStyle(
                    color = secondary,
                    fontSize = 21.sp,
                    fontFamily = secondaryFontFamily,
                    fontWeight = FontWeight(700),
                    lineHeight = 24.sp,
                ),
                backgroundColor = buttonBackground,
                borderColor = buttonBorder,
                onClick = onClose
            )
        }
        return
    }

    // Starts as null and is filled by the effect below, so for the first frame the
    // reason-dependent part of the form is not drawn.
    var reason by remember { mutableStateOf<ContactReason?>(null) }
    // TextFieldValue holds the cursor and selection together with the text; only message.text is
    // read when enabling the button and sending.
    var message by remember { mutableStateOf(TextFieldValue()) }
    // Set to true by tapping the selector, and back to false by dismissing the menu or picking an
    // item.
    var expanded by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the form enters composition. Later changes to reasons do
    // not reset the selection, and a reason the user picks is not overwritten afterwards. Example:
    // with reasons [A, B] the form first shows A; after the user picks B, B stays selected across
    // recompositions.
    LaunchedEffect(Unit) {
        reason = reasons.first()
    }

    // fillMaxSize combined with verticalScroll lets the whole form, including the 128.dp message
    // field and the send button, scroll when the screen or an open keyboard leaves too little
    // height.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
    ) {
        Text(
            text = stringResource(R.string.fec_contact_title),
            style = TextStyle(
                color = textPrimary,
                fontSize = 24.sp,
                fontFamily = primaryFontFamily,
                fontWeight = FontWeight(700),
                lineHeight = 30.sp,
            ),
        )
        // contact_about_your_order receives orderNumber as its format argument.
        Text(
            text = stringResource(R.string.contact_about_your_order, orderNumber),
            style = TextStyle(
                color = textPrimary,
                fontSize = 16.sp,
                fontFamily = primaryFontFamily,
                fontWeight = FontWeight(400),
                lineHeight = 20.sp,
            ),
        )
        HorizontalDivider(
            modifier = Modifier.padding(top = 16.dp),
            thickness = 1.dp,
            color = border
        )
        // sellerInfo is a parameter, so it is smart-cast to non-null inside this block. orEmpty()
        // turns a missing logo or name into an empty string before it reaches the banner.
        if (sellerInfo != null) {
            Text(
                text = stringResource(R.string.fec_partner_title),
                style = TextStyle(
                    color = textPrimary,
                    fontSize = 21.sp,
                    fontFamily = primaryFontFamily,
                    fontWeight = FontWeight(700),
                    lineHeight = 24.sp,
                ),
                modifier = Modifier.padding(top = 16.dp)
            )
            PartnerBannerComposable(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                imageUrl = sellerInfo.logo.orEmpty(),
                name = sellerInfo.name.orEmpty()
            )
        }
        Text(
            text = stringResource(R.string.fec_what_happened_with_the_order),
            style = TextStyle(
                color = textPrimary,
                fontSize = 21.sp,
                fontFamily = primaryFontFamily,
                fontWeight = FontWeight(700),
                lineHeight = 24.sp,
            ),
            modifier = Modifier.padding(top = 16.dp)
        )
        // Everything the user fills in sits inside this block, so the menu, the message field and
        // the send button appear only after the effect has set a reason.
        reason?.let {
            // The selector shows the current reason's name and only opens the menu. The selection
            // itself changes in the menu items below.
            DropdownSelector(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                text = it.name.orEmpty(),
                icon = painterResource(id = R.drawable.ic_icomoon_chevronbottom),
                onClick = { expanded = true }
            )
            // expanded alone controls visibility. A dismiss request closes the menu without
            // changing the reason.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // Adds one item per reason, in list order. A click stores that ContactReason
                // object and closes the menu in the same step. Only the name is sent later, so two
                // reasons with the same name cannot be told apart by the caller.
                reasons.forEach { r ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = r.name.orEmpty(),
                                style = TextStyle(
                                    color = textPrimary,
                                    fontSize = 16.sp,
                                    fontFamily = primaryFontFamily,
                                    fontWeight = FontWeight(400),
                                    lineHeight = 20.sp,
                                )
                            )
                        },
                        onClick = {
                            reason = r
                            expanded = false
                        },
                        modifier = Modifier.fillMaxWidth(),
                        trailingIcon = {}
                    )
                }
            }
            Text(
                text = stringResource(R.string.fec_leave_us_message),
                style = TextStyle(
                    color = textPrimary,
                    fontSize = 21.sp,
                    fontFamily = primaryFontFamily,
                    fontWeight = FontWeight(700),
                    lineHeight = 24.sp,
                ),
                modifier = Modifier.padding(top = 16.dp)
            )
            Text(
                text = stringResource(R.string.fec_please_stick_to_the_facts_when_you_tell_us_what_happened_and_are_nice_to_our_partners),
                style = TextStyle(
                    color = textPrimary,
                    fontSize = 16.sp,
                    fontFamily = primaryFontFamily,
                    fontWeight = FontWeight(400),
                    lineHeight = 20.sp,
                ),
                modifier = Modifier.padding(top = 4.dp)
            )
            // onValueChange stores the whole value, so the text, cursor and selection survive
            // recomposition. The Done key is handled by an empty onDone block, so it does not send
            // the message.
            OutlinedTextField(
                value = message,
                onValueChange = {
                    message = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .height(128.dp),
                placeholder = {},
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { }),
                shape = RoundedCornerShape(8.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = border,
                    unfocusedBorderColor = border
                )
            )
            // enabled only checks isNotEmpty, so a message of only spaces still enables the
            // button; for example, "  " has length 2. The click passes the current reason's name,
            // or an empty string if the name is null, together with the raw text. The reason?.let
            // guard always finds a reason here, because the button is itself inside the reason
            // block.
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                text = stringResource(R.string.fec_send_to_partner),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 21.sp,
                    fontFamily = primaryFontFamily,
                    fontWeight = FontWeight(700),
                    lineHeight = 24.sp,
                ),
                enabled = message.text.isNotEmpty(),
                height = 48.dp,
                onClick = {
                    reason?.let { onSelectReason(it.name.orEmpty(), message.text) }
                }
            )
        }
    }
}

/**
 * Draws a rounded card filled with the surface color, with the seller logo above the seller name.
 * The caller's modifier sizes the card, and the inner 16.dp padding spaces the content from its
 * edges.
 */
@Composable
fun PartnerBannerComposable(modifier: Modifier = Modifier, imageUrl: String, name: String) {
    Box(
        modifier = modifier
            .background(
                color = surface,
                shape = RoundedCornerShape(8.dp)
            )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // The image is given a fixed 40.dp height and FillHeight scaling, so the logo's height
            // is set while its width follows its aspect ratio. The url may be empty when the
            // caller fell back through orEmpty.
            AppAsyncImage(
                url = imageUrl,
                modifier = Modifier.height(40.dp),
                contentScale = ContentScale.FillHeight,
                contentDescription = "logo"
            )
            // The name is drawn in bold 16.sp with a 16.dp gap below the logo; an empty name
            // leaves only that gap.
            Text(
                text = name,
                style = TextStyle(
                    color = textPrimary,
                    fontSize = 16.sp,
                    fontFamily = primaryFontFamily,
                    fontWeight = FontWeight(700),
                    lineHeight = 20.sp,
                ),
                modifier = Modifier.padding(top = 16.dp)
            )
        }
    }
}
