/*
 * Wraps a MarketShopDetail, unchanged, in the seller info UI model.
 */
package app.uimodel

import com.gartetra.asw.consumer2.network.model.store.MarketShopDetail

fun MarketShopDetail.toUiModel() = MarketplaceSellerInfoUiModel(
    info = this
)
