/*
 * Renders prices and loyalty points as Compose text. KVStandardPriceComposable does most of the
 * work: it splits a price string at '.', draws the sign, currency symbol, integer part and a
 * trailing dot at full size, and draws the decimals at half size beside them.
 * KVEntryBasePriceComposable and KVPriceTile build on it, and the tile adds either a coloured end
 * cap or a second-price block, laid out with ConstraintLayout. The points composables put a sign
 * before a points string or a label after it, and KVCutPriceComposable draws a struck-through
 * price. A null price is handed to priceUnavailable instead of being rendered.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import pricing.defaultCurrency
import theme.accentColor
import theme.highlightColor
import theme.pointsColor
import theme.priceColor
import theme.primaryFontFamily
import theme.secondaryFontFamily
import theme.tileBackgroundColor

/**
 * Toon punten met een plus- of minteken
 */
@androidx.compose.runtime.Composable
public fun CartDigitalPointsComposable(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    points: kotlin.String,
    style: androidx.compose.ui.text.SpanStyle? = null,
    isPositive: kotlin.Boolean = true,
    withSpace: kotlin.Boolean = false
): kotlin.Unit {
  val finalText: androidx.compose.ui.text.AnnotatedString = androidx.compose.ui.text.buildAnnotatedString {
      // pushStyle returns the depth of the style stack, and popping back to that index in finally
      // keeps the stack balanced even if an append throws. A null style falls back to 21sp
      // extra-bold text in pointsColor.
      val index = pushStyle(
        style = style ?: androidx.compose.ui.text.SpanStyle(color = pointsColor, fontSize =
            21.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.ExtraBold, fontFamily =
            primaryFontFamily)
      )
      try {
        // The sign is always written. For points "120" with isPositive false and withSpace true,
        // the text is "- 120".
        if(isPositive) {
          append("+")
        }
        else {
          append("-")
        }
        if(withSpace) {
          append(" ")
        }
        append(points)
      }
      finally {
        pop(index)
      }
    }
  androidx.compose.material3.Text(text = finalText, modifier = modifier)
}

/**
 * Toon een doorgeprijsde prijs
 */
@androidx.compose.runtime.Composable
public fun KVCutPriceComposable(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    price: kotlin.String
): kotlin.Unit {
  // KVEntryBasePriceComposable draws this struck-through text 8dp after the current price.
  androidx.compose.material3.Text(text = price, modifier = modifier, style =
      androidx.compose.ui.text.TextStyle(fontSize = 16.sp, fontWeight =
      androidx.compose.ui.text.font.FontWeight.Normal,
      lineHeight = 20.sp, color =
      highlightColor, fontFamily =
      primaryFontFamily, textDecoration =
      androidx.compose.ui.text.style.TextDecoration.LineThrough, textAlign =
      androidx.compose.ui.text.style.TextAlign.Start))
}

/**
 * Toon punten gevolgd door het puntenlabel
 */
@androidx.compose.runtime.Composable
public fun KVDigitalPointsComposable(
    points: kotlin.String,
    pointsStyle: androidx.compose.ui.text.TextStyle? = null,
    suffixStyle: androidx.compose.ui.text.TextStyle? = null
): kotlin.Unit {
  androidx.compose.foundation.layout.Row(modifier =
      androidx.compose.ui.Modifier,
      horizontalArrangement =
      androidx.compose.foundation.layout.Arrangement.Start,
      verticalAlignment =
      androidx.compose.ui.Alignment.Top) {
    // alignByBaseline on both Texts overrides the Row's top alignment, so the 40sp points and the
    // 16sp label share a text baseline instead of lining up by their top edges.
    androidx.compose.material3.Text(text = points, modifier =
        androidx.compose.ui.Modifier.alignByBaseline(), style =
        pointsStyle ?: androidx.compose.ui.text.TextStyle(
            fontSize = 40.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            lineHeight = 40.sp,
            color = pointsColor,
            fontFamily = primaryFontFamily
        ))
    // The leading space separates the label from the number, and the label text comes from the
    // ClubPoints string resource.
    androidx.compose.material3.Text(text = " " + androidx.compose.ui.res.stringResource(id =
        nl.brisavio.customer.app.R.string.ClubPoints), modifier =
        androidx.compose.ui.Modifier.alignByBaseline(), style =
        suffixStyle ?: androidx.compose.ui.text.TextStyle(
            fontSize = 16.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            lineHeight = 20.sp,
            color = pointsColor,
            fontFamily = primaryFontFamily
        ))
  }
}

@androidx.compose.runtime.Composable
public fun KVEntryBasePriceComposable(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    price: kotlin.String,
    currency: java.util.Currency? = defaultCurrency(),
    isHighlighted: kotlin.Boolean = false,
    basePrice: kotlin.String
): kotlin.Unit {
  androidx.compose.foundation.layout.Row(modifier = modifier, horizontalArrangement =
      androidx.compose.foundation.layout.Arrangement.Start, verticalAlignment =
      androidx.compose.ui.Alignment.CenterVertically) {
    // isMuted is fixed to true, so this price is drawn in accentColor unless isHighlighted is set,
    // because highlight wins in KVStandardPriceComposable's colour choice.
    KVStandardPriceComposable(price = price, isHighlighted = isHighlighted, isMuted = true, currency = currency)
    KVCutPriceComposable(modifier =
        androidx.compose.ui.Modifier.padding(start =
        8.dp),
        price = basePrice)
  }
}

@androidx.compose.runtime.Composable
public fun KVPriceTile(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    title: kotlin.String?,
    subtitle: kotlin.String? = null,
    footer: kotlin.String? = null,
    fontSize: androidx.compose.ui.unit.TextUnit = 32.sp
): kotlin.Unit {
  // A null title skips the whole layout, so the subtitle and footer are not shown either.
  if(title == null) {
      priceUnavailable(modifier)
      return
  }
  androidx.constraintlayout.compose.ConstraintLayout(modifier = modifier) {
      // priceRef is pinned to the parent's start, top and bottom, and boxRef starts at its end and
      // copies its top and bottom, so the cap or block matches the price's height.
      val (boxRef, priceRef) = createRefs()
      // Without a currency the tile shows no symbol, and a title without a '.' shows no decimals.
      KVStandardPriceComposable(
          modifier = androidx.compose.ui.Modifier
              .constrainAs(priceRef) {
                  start.linkTo(parent.start)
                  top.linkTo(parent.top)
                  bottom.linkTo(parent.bottom)
                  width = androidx.constraintlayout.compose.Dimension.wrapContent
                  height = androidx.constraintlayout.compose.Dimension.wrapContent
              }
              .background(tileBackgroundColor),
          price = title,
          fontSize = fontSize,
          color = accentColor,
          currency = null
      )
      // Met een tweede prijs volgt een afgerond blok, anders alleen een halve cirkel als afsluiting
      subtitle?.let {
          androidx.compose.foundation.layout.Column(
              modifier = androidx.compose.ui.Modifier
                  .constrainAs(boxRef) {
                      start.linkTo(priceRef.end)
                      top.linkTo(priceRef.top)
                      bottom.linkTo(priceRef.bottom)
                      // The corner radius is fontSize / (π/2), taken as a plain number of dp. For
                      // the default 32sp that is about 20.4dp, with a start padding of 32/3 ≈
                      // 10.7dp and an end padding of 4dp. Only the start corners are rounded, and
                      // the end side stays square.
                      width = androidx.constraintlayout.compose.Dimension.fillToConstraints
                  }
                  .background(
                      color = accentColor,
                      shape = RoundedCornerShape(
                          topStart = (fontSize / (PI / 2)).value.dp,
                          topEnd = 0.dp,
                          bottomEnd = 0.dp,
                          bottomStart = (fontSize / (PI / 2)).value.dp
                      )
                  )
                  .padding(start = (fontSize / 3).value.dp, end = (fontSize / 8).value.dp),
              verticalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
              horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
          ) {
              // A null footer shows as an empty line, which still takes its 14sp line height above
              // the subtitle. A longer footer is cut to one line with an ellipsis.
              androidx.compose.material3.Text(text = footer ?: "", overflow =
                  androidx.compose.ui.text.style.TextOverflow.Ellipsis, maxLines = 1, style =
                  androidx.compose.ui.text.TextStyle(fontSize = 12.sp, fontWeight =
                  androidx.compose.ui.text.font.FontWeight(400), lineHeight = 14.sp, color =
                  androidx.compose.ui.graphics.Color.White, fontFamily = secondaryFontFamily, textAlign =
                  androidx.compose.ui.text.style.TextAlign.Center))
              // The subtitle goes through the same split as the title.
              KVStandardPriceComposable(
                  price = it,
                  fontSize = 16.sp,
                  fontWeight = androidx.compose.ui.text.font.FontWeight(400),
                  color = androidx.compose.ui.graphics.Color.White,
                  hideWhenBlank = false,
                  currency = null
              )
          }
      } ?: androidx.compose.foundation.layout.Spacer(
          modifier = androidx.compose.ui.Modifier
              .constrainAs(boxRef) {
                  start.linkTo(priceRef.end)
                  top.linkTo(priceRef.top)
                  bottom.linkTo(priceRef.bottom)
                  width = androidx.constraintlayout.compose.Dimension.fillToConstraints
                  // The spacer's height is the same radius used for the block's corners, about
                  // 20.4dp at 32sp.
                  height = androidx.constraintlayout.compose.Dimension.value((fontSize / (PI / 2)).value.dp)
              }
              .drawBehind {
                  // The arc's oval is twice the spacer's width. Sweeping 180° clockwise from 90°
                  // (the bottom) through the left to the top fills the oval's left half, which
                  // covers exactly the spacer with its curved side toward the price. useCenter
                  // fills it as a solid shape.
                  drawArc(
                      color = accentColor,
                      startAngle = 90.0f,
                      sweepAngle = 180.0f,
                      useCenter = true,
                      topLeft = Offset(0.0f, 0.0f),
                      size = Size(size.width * 2, size.height)
                  )
              }
      )
  }
}

/**
 * Toon de standaard prijs met een verkleind, verhoogd decimaal deel
 */
@androidx.compose.runtime.Composable
public fun KVStandardPriceComposable(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    price: kotlin.String?,
    fontSize: androidx.compose.ui.unit.TextUnit = 21.sp,
    fontWeight: androidx.compose.ui.text.font.FontWeight? = androidx.compose.ui.text.font.FontWeight.ExtraBold,
    color: androidx.compose.ui.graphics.Color = priceColor,
    isHighlighted: kotlin.Boolean = false,
    isMuted: kotlin.Boolean = false,
    isNegative: kotlin.Boolean = false,
    hideWhenBlank: kotlin.Boolean = true,
    currency: java.util.Currency? = defaultCurrency(),
    withSpace: kotlin.Boolean = true
): kotlin.Unit {
  // Null means the price is handed to priceUnavailable. A blank string is a separate case: it is
  // hidden by default but drawn when hideWhenBlank is false, as the tile's subtitle does.
  if(price == null) {
      priceUnavailable(modifier)
      return
  }
  if(price.isBlank() && hideWhenBlank) {
      return
  }
  // Without a '.' in price the decimal part is empty. "12.99"
  // gives "12" and "99", and anything after a second '.' is dropped.
  val (intPart: kotlin.String, decPart: kotlin.String) = price.split(".") + ""
  // The split above has "" appended, which guarantees a second element, so destructuring decPart
  // cannot throw on a price without '.'.
  androidx.compose.foundation.layout.Row(modifier = modifier) {
      // The prefix always ends with the integer part and a '.', even when there are no decimals.
      // With isNegative, a currency whose symbol is S and price "3.50", it reads "- S 3." followed
      // by "50". With currency null, as in KVPriceTile, it is " 3.", because withSpace still adds
      // the space.
      val prefix: kotlin.String = kotlin.text.buildString {
          if(isNegative) {
            append("- ")
          }
          append(currency?.symbol ?: "")
          if(withSpace) {
            append(" ")
          }
          append("$intPart.")
        }
      // This shadows the color parameter. Highlight takes precedence over muted, and the caller's
      // colour is used only when neither flag is set.
      val color = when {
          isHighlighted -> highlightColor
          isMuted -> accentColor
          else -> color
        }
      // The prefix and the half-size decimals sit side by side in a Row with its default top
      // alignment. The decimals are offset by x = -fontSize/4 and y = fontSize/6 in dp, which is
      // -5.25dp and 3.5dp at the default 21sp.
      androidx.compose.material3.Text(text = prefix, style =
          androidx.compose.ui.text.TextStyle(fontSize = fontSize, fontWeight =
          fontWeight, color = color, fontFamily = primaryFontFamily, textAlign =
          androidx.compose.ui.text.style.TextAlign.Start))
      // Decimalen op halve grootte, iets naar links en omhoog geschoven
      androidx.compose.material3.Text(modifier =
          androidx.compose.ui.Modifier.offset(x = ((fontSize / 4).value * -1).dp, y =
          (fontSize / 6).value.dp), text =
          decPart, style = androidx.compose.ui.text.TextStyle(fontSize = fontSize / 2, fontWeight =
          fontWeight, color = color, fontFamily = primaryFontFamily))
    }
}
