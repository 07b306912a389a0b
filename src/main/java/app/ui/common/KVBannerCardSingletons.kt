package app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

/**
 * Card 的空内容
 */
internal val KVBannerCardEmptyContent: @Composable ColumnScope.() -> Unit = {}
