/*
 * Lays out a column with a render area, a carousel of color-variant products and a confirmation
 * card, all fed from the given UI state. Tapping a carousel item passes that product to the use
 * case's selectProduct. Tapping the card reports the current product code to the caller and then
 * dismisses the screen.
 */
package productdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.meldalix.SelverelUiState
import app.meldalix.SelverelUseCase
import com.gartetra.asw.consumer2.network.model.selverel.SelveRelProduct

@Composable
fun selverelScreen(
    selverelUseCase: SelverelUseCase,
    uiState: SelverelUiState,
    productCode: String?,
    onSelectProduct: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // weight(1f) gives the engine all the height left after the carousel and the card are
    // measured.
    Column {
        // Engine de renderizado de SelveRel
        SelverelEngineComposable(
            modifier = Modifier.weight(1f),
            selverelUseCase = selverelUseCase,
            lookId = productCode,
            product = uiState.currentProduct
        )

        // Carrusel de variantes de color
        SelverelColorVariantsCarousel(
            products = uiState.selverelProducts,
            selectedCode = uiState.currentProductCode,
            onClick = { product ->
                handleProductSelected(selverelUseCase, product)
            }
        )

        // Tarjeta de confirmación
        SelverelProductComposable(
            name = uiState.currentProduct?.name.orEmpty(),
            image = uiState.currentProduct?.thumbnailImage?.url.orEmpty(),
            onClick = {
                onConfirmSelection(uiState, onSelectProduct, onDismiss)
            }
        )
    }
}

private fun handleProductSelected(selverelUseCase: SelverelUseCase, product: SelveRelProduct) {
selverelUseCase.selectProduct(product)
}

/**
* Función para manejar la confirmación de la selección del producto.
 */
private fun onConfirmSelection(
    uiState: SelverelUiState,
    onSelectProduct: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // With no current product code nothing is reported, but onDismiss still runs, so the screen
    // closes either way.
    uiState.currentProductCode?.let { productCode ->
        onSelectProduct(productCode)
    }
    // Después de confirmar, cerramos la pantalla.
    onDismiss()
}
