/*
 * Composable receiver lambda on H_2 that draws the ic_close drawable as an Icon with the fixed
 * content description "close icon", and calls onClose each time it is clicked.
 */
package checkout

import B1.z0_2
import K0.H_2
import R0.g_2
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.utils.clickableRippleEffect
import y1.e_2

private class CloseIconNavigation(
    private val onClose: () -> Unit,
) : @Composable H_2.() -> Unit {
    @Composable
    override fun H_2.invoke() {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "close icon",
            modifier = e_2.a(Modifier.padding(end = 16.dp), g_2.f())
                .clickableRippleEffect { onClose() },
            tint = z0_2.b.f(),
        )
    }
}
