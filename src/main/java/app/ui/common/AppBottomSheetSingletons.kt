package app.ui.common

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import a1.a_2
import b1.b_2

// 底部弹窗使用的空内容
internal val AppBottomSheetEmptyContent: @Composable () -> Unit = {}

// 底部弹窗使用的图标
internal val AppBottomSheetIcon: @Composable () -> Unit = {
    Icon(
        b_2.a(a_2.a.a()),
        contentDescription = null
    )
}
