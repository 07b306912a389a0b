/*
 * Holds the Black Friday top bar as stored composable lambdas. surfaceContent renders a TopAppBar
 * tinted with blackFridayTopBarBackground, and its title is logoContent, which draws the
 * black_friday_logo image.
 */
package maintenance

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.res.painterResource
import theme.AppColors
import nl.brisavio.customer.app.R

object BlackFridayMaintenanceSingletons {
    val logoContent: @Composable () -> Unit =
        {
            BlackFridayLogo.render()
        }

    val surfaceContent: @Composable () -> Unit =
        {
            BlackFridaySurface.render()
        }

    /**
     * Private, so the logo is reachable only through logoContent.
     */
    private object BlackFridayLogo {
        @Composable
        fun render() {
            Image(
                painter = painterResource(R.drawable.black_friday_logo),
                contentDescription = "logo",
            )
        }
    }

    private object BlackFridaySurface {
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        fun render() {
            // Passes the logoContent lambda itself as the title, so the bar and the standalone
            // logo render the same image.
            TopAppBar(
                title = BlackFridayMaintenanceSingletons.logoContent,
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = AppColors.blackFridayTopBarBackground(),
                    ),
            )
        }
    }
}
