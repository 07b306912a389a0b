package app.uimodel

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.aswgandalf.model.GandalfCMSSuperDealComponent

/** The super deal offered in the cart: the product, the CMS component naming it, and how many to add. */
data class CartProductInfo(
    val product: Product,
    val cmsComponent: GandalfCMSSuperDealComponent,
    val quantity: String?,
)
