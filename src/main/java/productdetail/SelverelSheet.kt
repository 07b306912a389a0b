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
import app.ui.camera.CameraPermissionScreen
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

    // Keyed on Unit, so models are fetched once per time the sheet enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { selverelUseCase.fetchModels() }
    val uiState by selverelUseCase.uiState.collectAsStateWithLifecycle()

    val sheetTitle = stringResource(R.string.selverel_fab_title)
    val contentModifier = modifier
    val contentUseCase = selverelUseCase
    val contentProductCode = productCode
    val contentOnSelectProduct = onSelectProduct
    val contentOnDismiss = onDismiss
    val contentNavController = navController

    ModalBottomSheet(
        modifier = contentModifier,
        icon = painterResource(R.drawable.ic_selverel),
        containerColor = SheetBackground,
        title = sheetTitle,
        isShownTopBar = isTryOnShown,
        onClickBack = if (isTryOnShown) {
            {
                // Returns to media selection, whose effect stops the try-on session.
                contentNavController.popBackStack()
            }
        } else null,
        onClickClose = {
            contentUseCase.selverelSession.stop()
            contentOnDismiss()
        },
        sheetContent = { mdf, hideSheet ->
            NavHost(
                navController = contentNavController,
                startDestination = SelverelDestination.MediaSelection,
                modifier = mdf.background(SheetBackground),
            ) {
                composable<SelverelDestination.MediaSelection> {
                    // Written during composition so the top bar and its back button follow
                    // whichever destination is current.
                    isTryOnShown = false
                    val scope = rememberCoroutineScope()
                    // Runs each time this destination re-enters composition, including after back
                    // from a try-on, so a running session is stopped whenever media selection is
                    // shown again.
                    LaunchedEffect(Unit) { contentUseCase.selverelSession.stop() }
                    SelverelMediaSelection(
                        uiState.mediaComponents,
                        { imageUrl ->
                            scope.launch(Dispatchers.IO) { contentUseCase.loadProduct(contentProductCode) }
                            contentNavController.navigate(SelverelDestination.PhotoTryOn(imageUrl))
                        },
                        {
                            scope.launch(Dispatchers.IO) { contentUseCase.loadProduct(contentProductCode) }
                            contentNavController.navigate(SelverelDestination.LiveTryOn)
                        },
                    )
                }
                composable<SelverelDestination.PhotoTryOn> { backStackEntry ->
                    isTryOnShown = true
                    val route = backStackEntry.toRoute<SelverelDestination.PhotoTryOn>()
                    SelverelTryOn(
                        contentUseCase,
                        uiState,
                        route.imageUrl,
                        contentOnSelectProduct,
                    ) { hideSheet?.invoke() }
                }
                composable<SelverelDestination.LiveTryOn> {
                    isTryOnShown = true
                    // The live try-on content is passed inside the camera permission screen; it
                    // gets null where the photo route passes an image URL.
                    CameraPermissionScreen(CameraBackground, {}) {
                        SelverelTryOn(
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
