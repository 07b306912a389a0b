/*
 * Converts a product badge's hex color strings into Android color ints using Color.parseColor.
 */
package com.gartetra.asw.consumer2.network.extension.product

import androidx.core.content.ContextCompat

import android.content.Context
import android.graphics.Color
import android.text.TextUtils

import com.gartetra.asw.consumer2.network.model.product.ProductBadge

/**
 * A null or empty code gives transparent instead of being parsed; for example, "#FF0000" parses to
 * opaque red.
 */
fun ProductBadge.getBackgroundColor(context: Context): Int = if (TextUtils.isEmpty(backgroundColorHexCode)) ContextCompat.getColor(context, android.R.color.transparent) else Color.parseColor(backgroundColorHexCode)
/**
 * Unlike the background color, a missing code here gives null rather than a fallback color.
 */
val ProductBadge.textColor: Int? inline get() = if (TextUtils.isEmpty(textColorHexCode)) null else Color.parseColor(textColorHexCode)
