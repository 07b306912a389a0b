/*
 * Holds the regular top bar as stored composable lambdas. surfaceContent renders a TopAppBar
 * tinted with topBarBackground, and its title is logoContent, which draws the plain logo image.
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

object RegularSeasonMaintenanceSingletons {
    val logoContent: @Composable () -> Unit =
        {
            RegularSeasonLogo.render()
        }

    val surfaceContent: @Composable () -> Unit =
        {
            RegularSeasonSurface.render()
        }

    /**
     * Private, so the logo is reachable only through logoContent.
     */
    private object RegularSeasonLogo {
        @Composable
        fun render() {
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = "logo",
            )
        }
    }

    private object RegularSeasonSurface {
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        fun render() {
            // Passes the logoContent lambda itself as the title, so the bar and the standalone
            // logo render the same image.
            TopAppBar(
                title = RegularSeasonMaintenanceSingletons.logoContent,
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = AppColors.topBarBackground(),
                    ),
            )
        }
    }
}
