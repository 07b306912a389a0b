package com.gartetra.asw.consumer2.network.model.product

import com.gartetra.asw.consumer2.network.model.ImageResource
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.gardetor.network.model.GardetorVariantGroup
import com.gartetra.asw.consumer2.network.model.catalog.BrandData
import com.gartetra.asw.consumer2.network.model.catalog.Category
import com.gartetra.asw.consumer2.network.model.offer.OffersSummary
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
    val selverelEnabled: Boolean? = null,
    val categories: List<com.gartetra.asw.consumer2.network.model.catalog.Category>? = null,
    val variantMatrix: List<VariantMatrix>? = null,
    val variantCode: String? = null,
    val variantDescription: String? = null,
    val galleryImages: List<ImageResource>? = null,
    val thumbnailImage: ImageResource? = null,
    val powerReviewsSummary: PowerReviewsSummary? = null,
    val gardetorVariantGroups: List<GardetorVariantGroup>? = null,
    val roundelCategoryBadge: ProductBadge? = null,
    val priceValue: Double? = null,
    val pricePerUnit: String? = null,
    val multiBuy: Boolean? = null,
    val multiBuyValues: List<String>? = null,
    val extendedAttributes: List<ExtendedAttribute>? = null,
    val productInformation: Map<String, String>? = null,
    val fastlane: Boolean? = null,
    val uspMessage1: String? = null,
    val digitalInfo: String? = null,
    val digitalInfoTitle: String? = null,
    val deliveryInfo: String? = null,
    val homeDeliveryOnly: Boolean? = null,
    val displayOnly: Boolean? = null,
    val displayUnit: String? = null,
    val informativeText1: String? = null,
    val informativeText1Title: String? = null,
    val uses: String? = null,
    val usesTitle: String? = null,
    val formulation: String? = null,
    val formulationTitle: String? = null,
    val personalAdvice: String? = null,
    val personalAdviceTitle: String? = null,
    val documentationUrl: String? = null,
    val documentationUrlTitle: String? = null,
    val consultDoctorUrl: String? = null,
    val consultDoctorTitle: String? = null,
    val pharmacyOtcWarning: String? = null,
    val medicalInfoOtcWarningTitle: String? = null,
    val otcProductIndicatorTitle: String? = null,
    val offersSummary: OffersSummary? = null,
) {
    /** The review score shown on tiles and the product page. */
    data class PowerReviewsSummary(
        val numberOfReviews: Int? = null,
        val averageRating: Double? = null,
    )
}
