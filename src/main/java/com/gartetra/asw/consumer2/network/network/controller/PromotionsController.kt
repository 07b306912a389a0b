/*
 * Forwards promotion lookups to the injected PromotionsService through callNetwork, turning each
 * service result into a ResponseApi typed by the promotion model it carries. The controller keeps
 * no state beyond the service, and every method's fields argument is a plain string defaulting to
 * "DEFAULT".
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.product.TopPromotion
import com.gartetra.asw.consumer2.network.model.promotion.CategoriesPromotionsResponse
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.PromotionsService

class PromotionsController(private val service: PromotionsService) {

  suspend fun getBrandGWPPromotions(
    brandCode: String,
    fields: String = "DEFAULT",
  ): ResponseApi<List<TopPromotion>, ApiPayload<List<TopPromotion>>> =
    callNetwork { service.getBrandGWPPromotions(brandCode, fields) }

  /**
   * The three identifiers are all Strings passed by position, so their order here must match the
   * service signature; swapping two of them would still compile but send the wrong values.
   */
  suspend fun getCategoriesPromotions(
    tabComponentContainerUid: String,
    tabLink: String,
    categoryContainerUid: String,
    fields: String = "DEFAULT",
  ): ResponseApi<CategoriesPromotionsResponse, ApiPayload<CategoriesPromotionsResponse>> =
    callNetwork {
      service.getCategoriesPromotions(
        tabComponentContainerUid,
        tabLink,
        categoryContainerUid,
        fields,
      )
    }

  suspend fun getPromotionDetails(
    promoCategoryId: String,
    fields: String = "DEFAULT",
  ): ResponseApi<TopPromotion, ApiPayload<TopPromotion>> =
    callNetwork { service.getPromotionDetails(promoCategoryId, fields) }
}
