/*
 * Wraps each product-interest operation of the injected ProductInterestsService in callNetwork, so
 * callers get a ResponseApi whose success and payload types match the service's result. Every
 * method forwards its arguments unchanged, in the order the service expects, and keeps no state
 * between calls beyond the service reference. Defaults target the "current" user, BACK_IN_STOCK
 * interests and the DEFAULT field set, so most callers need to pass only a product code.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.product.CustomerInterestsSearchPage
import com.gartetra.asw.consumer2.network.model.product.InterestType
import com.gartetra.asw.consumer2.network.model.product.ProductInterestRelation
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.ProductInterestsService

class ProductInterestsController(private val service: ProductInterestsService) {

  /**
   * Removes the interest for one product and notification type; the Unit result means callers
   * learn only success or failure from the ResponseApi.
   */
  suspend fun deleteProductInterests(
    userId: String = "current",
    productCode: String,
    notificationType: InterestType = InterestType.BACK_IN_STOCK,
    fields: FieldsRequested = FieldsRequested.DEFAULT,
  ): ResponseApi<Unit, ApiPayload<Unit>> =
    callNetwork { service.deleteProductInterests(userId, productCode, notificationType, fields) }

  suspend fun getAllProductInterests(
    userId: String = "current",
    notificationType: InterestType = InterestType.BACK_IN_STOCK,
    fields: FieldsRequested = FieldsRequested.DEFAULT,
  ): ResponseApi<List<String>, ApiPayload<List<String>>> =
    callNetwork { service.getAllProductInterests(userId, notificationType, fields) }

  /**
   * currentPage starts at 0 and pageSize at 10, so a call with only productCode asks for the first
   * ten entries; both are nullable, and an explicit null is passed to the service as is.
   */
  suspend fun getProductInterests(
    userId: String = "current",
    productCode: String,
    needsTotal: Boolean = true,
    notificationType: InterestType = InterestType.BACK_IN_STOCK,
    currentPage: Int? = 0,
    pageSize: Int? = 10,
    sort: String? = null,
    fields: FieldsRequested = FieldsRequested.DEFAULT,
  ): ResponseApi<CustomerInterestsSearchPage, ApiPayload<CustomerInterestsSearchPage>> =
    callNetwork {
      service.getProductInterests(
        userId, productCode, needsTotal, notificationType, currentPage, pageSize, sort, fields
      )
    }

  suspend fun setProductInterests(
    userId: String = "current",
    productCode: String,
    notificationType: InterestType = InterestType.BACK_IN_STOCK,
    fields: FieldsRequested = FieldsRequested.DEFAULT,
  ): ResponseApi<ProductInterestRelation, ApiPayload<ProductInterestRelation>> =
    callNetwork { service.setProductInterests(userId, productCode, notificationType, fields) }
}
