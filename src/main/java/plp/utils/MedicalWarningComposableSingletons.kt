package plp.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.appFontFamily

/**
 * Both button labels differ only in their string resource. Each lambda is created once in the
 * object, so every recomposition passes the same instance to Button.
 */
object MedicalWarningComposableSingletons {
    // Label of the button that opens the product detail
    val titleLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131953150),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily()
        )
    }

    // Label of the button that adds the product to the cart
    val bodyLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131953147),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily()
        )
    }
}
