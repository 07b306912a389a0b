package com.gartetra.asw.consumer2.network.model.product

import com.gartetra.asw.consumer2.network.model.ImageResource
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.catalog.BrandData
import com.gartetra.asw.consumer2.network.model.catalog.Category
import com.gartetra.asw.consumer2.network.model.store.StoreStockLevel

/** API model, read from JSON with Gson. */
data class Product(
  val code: String? = null,
  val name: String? = null,
  val description: String? = null,
  val shortDescription: String? = null,
  val url: String? = null,
  val ean: String? = null,
  val price: Price? = null,
  val images: List<ImageResource>? = null,
  val stock: StoreStockLevel? = null,
  val purchasable: Boolean? = null,
  val maxOrderQuantity: Int? = null,
  val minOrderQuantity: Int? = null,
  val baseProduct: String? = null,
  val defaultSku: String? = null,
  val productCategory: Category? = null,
  val masterBrand: BrandData? = null,
  val topPromotion: TopPromotion? = null,
  val promotions: List<TopPromotion>? = null,
  val badges: List<ProductBadge>? = null,
  val marketplaceProduct: Boolean? = null,
  val digitalProduct: Boolean? = null,
  val isLoyaltyProduct: Boolean? = null,
  val loyaltyProductPoints: Int? = null,
  val pharmacy: Boolean? = null,
  val variantCode: String? = null,
  val variantDescription: String? = null,
)
