/*
 * Renders the start screen from a nullable splash status. The three error statuses each show a
 * full-size ConfirmDialog with its own title, message and icon, and every dialog gets the same
 * user and onClick. Success, Loading and null all show a cropped background with a centred logo
 * and spinner. onClick defaults to a no-op.
 */
package nl.brisavio.customer.app.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.network.model.user.User
import app.ui.common.Loading
import dialog.ConfirmDialog
import nl.brisavio.customer.R

/**
 * Toont het splash screen. Tijdens het laden staat het logo met een laadindicator in het midden
 * boven een achtergrondafbeelding; bij een fout wordt een melding getoond.
 */
@Composable
fun SplashScreen(
    status: SplashState.Status?,
    modifier: Modifier = Modifier,
    user: User? = null,
    onClick: () -> Unit = ::doNothing,
) {

    // The caller's modifier sizes this Box. It is also passed again to each dialog, so any padding
    // or similar it carries applies twice there.
    Box(modifier.fillMaxSize()) {
        // The when covers every listed status and null, so each case draws something.
        when (status) {
            // Offline uses its own no-internet icon, while AuthFail and ServerError share the
            // error icon.
            SplashState.Status.Offline -> ConfirmDialog(
                modifier = modifier.fillMaxSize(),
                title = stringResource(R.string.no_internet_title),
                message = stringResource(R.string.no_internet_message),
                icon = painterResource(R.drawable.ic_no_internet),
                user = user,
                onClick =  onClick,
            )

            SplashState.Status.AuthFail -> ConfirmDialog(
                modifier = modifier.fillMaxSize(),
                title = stringResource(R.string.not_authorized_title),
                message = stringResource(R.string.not_authorized_message),
                icon = painterResource(R.drawable.ic_error_error),
                user = user,
                onClick =  onClick ,
            )

            SplashState.Status.ServerError -> ConfirmDialog(
                modifier = modifier.fillMaxSize(),
                title = stringResource(R.string.server_unavailable_title),
                message = stringResource(R.string.server_unavailable_message),
                icon = painterResource(R.drawable.ic_error_error),
                user = user,
                onClick =  onClick ,
            )

            // Success is grouped with Loading and null, so a successful status keeps the splash
            // visible instead of switching content here.
            SplashState.Status.Success,
            SplashState.Status.Loading,
            null -> {
                // This is drawn first so that the later Column stacks on top of it inside the Box,
                // and Crop fills the screen without distortion.
                Image(
                    modifier = Modifier.fillMaxSize(),
                    painter = painterResource(id = R.drawable.ic_splash_background),
                    contentDescription = null,
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop,
                )
                // Alignment comes from the Box scope, and the fresh Modifier keeps caller
                // modifiers off the logo group.
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The 16.dp spacing separates the logo from the spinner below it.
                    Image(
                        painter = painterResource(id = R.drawable.ic_splash_logo),
                        contentDescription = "logo",
                    )
                    Loading(
                        size = 32.dp,
                        strokeWidth = 4.dp,
                    )
                }
            }
        }
    }
}

/**
 * This is the default onClick, so a dialog button does nothing unless the caller supplies a
 * handler.
 */
private fun doNothing() {}
