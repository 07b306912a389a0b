package app.product.feature

import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.product.Product

/**
 * A cart change on a product of a list: the product, its position, the list and the quantity change.
 * pdpClicked names the screen the change was made from, when analytics asks for it.
 */
data class ProductClickEvent(
    val product: Product,
    val index: Int,
    val itemListId: ProductListId,
    val quantity: ActionEvent,
    val pdpClicked: String? = null
)
