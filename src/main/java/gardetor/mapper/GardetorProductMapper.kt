package gardetor.mapper

import app.ext.formatOldValueOrNull
import app.ext.formatValueOrNull
import app.ext.getImageUrl
import com.gartetra.asw.consumer2.network.model.ImageFormat
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.gardetor.network.model.GardetorProduct

/** The shop's product as a bundle item shows it. */
fun Product.toGardetorProduct(): GardetorProduct = GardetorProduct(
    code = code.orEmpty(),
    priceValue = price?.value ?: priceValue ?: 0.0,
    variantCode = variantCode ?: code.orEmpty(),
    name = name,
    imagePLPUrl = getImageUrl(ImageFormat.PRODUCT),
    brandName = masterBrand?.name,
    variantDescription = variantDescription,
    priceString = price.formatValueOrNull(),
    savePriceString = price.formatOldValueOrNull(),
    hasOtherVariants = !gardetorVariantGroups.isNullOrEmpty() || !variantMatrix.isNullOrEmpty(),
    topPromotion = topPromotion?.description,
    gardetorVariantGroups = gardetorVariantGroups.orEmpty(),
)
