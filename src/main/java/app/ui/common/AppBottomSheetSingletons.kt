package app.ui.common

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close

// 底部弹窗使用的空内容
internal val AppBottomSheetEmptyContent: @Composable () -> Unit = {}

// 底部弹窗使用的图标
internal val AppBottomSheetIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Close,
        contentDescription = null
    )
}
