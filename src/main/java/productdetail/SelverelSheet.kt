/*
 * Shows a bottom sheet that hosts a three-step try-on flow: a setup screen, a try-on from a chosen
 * model image, and a try-on from the camera. Models are fetched once, and the use case's state is
 * collected and passed down to the screens. Picking a model or the camera starts a product load
 * for productCode on the IO dispatcher and navigates at once. Each destination sets isTryOnShown
 * on entry, which decides whether the sheet's header button pops back or is absent. Closing the
 * sheet clears the use case's session before calling onDismiss.
 */
package productdetail

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import app.R
import app.meldalix.SelverelUseCase
import app.ui.camera.CameraPermissionComposable
import app.ui.common.ModalBottomSheet
import app.ui.theme.CameraBackground
import theme.SheetBackground
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun SelverelSheet(
    modifier: Modifier = Modifier,
    selverelUseCase: SelverelUseCase,
    productCode: String,
    onDismiss: () -> Unit,
    onSelectProduct: (String) -> Unit,
) {
    val navController = rememberNavController()
    // True while a try-on screen is shown; enables the top bar with its back button.
    var isTryOnShown by remember { mutableStateOf(false) }

    // The Unit key runs the fetch once, when the sheet enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { selverelUseCase.fetchModels() }
    // The state collection follows the lifecycle, and the collected uiState is passed unchanged to
    // both try-on screens.
    val uiState by selverelUseCase.uiState.collectAsStateWithLifecycle()
    // Read in the sheet's own scope, so the models' arrival recomposes the sheet's steps.
    val models = uiState.models

    val sheetTitle = stringResource(R.string.selverel_fab_title)
    // These local aliases of the parameters and nav controller are the values the sheet's lambdas
    // below read.
    val contentModifier = modifier
    val contentUseCase = selverelUseCase
    val contentProductCode = productCode
    val contentOnSelectProduct = onSelectProduct
    val contentOnDismiss = onDismiss
    val contentNavController = navController

    // The sheet's steps: while a try-on is shown its header button steps back, else it closes.
    ModalBottomSheet(
        title = sheetTitle,
        decisionHandler = if (isTryOnShown) {
            {
                // This pops one entry, so from either try-on screen it returns to Setup.
                contentNavController.popBackStack()
            }
        } else null,
        onCloseIntent = {
            contentUseCase.selverelSession.clear()
            contentOnDismiss()
        },
        content = { mdf, hideSheet ->
            NavHost(
                navController = contentNavController,
                startDestination = SelverelDest.Setup,
                modifier = mdf.then(contentModifier).background(SheetBackground),
            ) {
                composable<SelverelDest.Setup> {
                    // Setup clears the flag on each entry, so returning by a pop removes the back
                    // action from the header.
                    isTryOnShown = false
                    val scope = rememberCoroutineScope()
                    // Setup's effect runs again each time it re-enters composition, so coming back
                    // from a try-on clears the session.
                    LaunchedEffect(Unit) { contentUseCase.selverelSession.clear() }
                    SelverelSetupScreen(
                        models,
                        { imageUrl ->
                            scope.launch(Dispatchers.IO) { contentUseCase.loadProducts(contentProductCode) }
                            // Navigation does not wait for the product load launched just before
                            // it.
                            contentNavController.navigate(SelverelDest.Model(imageUrl))
                        },
                        {
                            scope.launch(Dispatchers.IO) { contentUseCase.loadProducts(contentProductCode) }
                            contentNavController.navigate(SelverelDest.Camera)
                        },
                    )
                }
                composable<SelverelDest.Model> { backStackEntry ->
                    isTryOnShown = true
                    val route = backStackEntry.toRoute<SelverelDest.Model>()
                    // The Model route passes its imageUrl, while the Camera route passes null,
                    // which is what separates the two try-on paths.
                    selverelScreen(
                        contentUseCase,
                        uiState,
                        route.imageUrl,
                        contentOnSelectProduct,
                    ) { hideSheet?.invoke() }
                }
                composable<SelverelDest.Camera> {
                    isTryOnShown = true
                    // The try-on screen is given as the trailing content lambda, with the camera
                    // background and an empty lambda as the other arguments.
                    CameraPermissionComposable(CameraBackground, {}) {
                        selverelScreen(
                            contentUseCase,
                            uiState,
                            null,
                            contentOnSelectProduct,
                        ) { hideSheet?.invoke() }
                    }
                }
            }
        },
    )
}
