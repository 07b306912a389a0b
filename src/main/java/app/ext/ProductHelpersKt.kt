/*
 * Extension helpers read a product's promotions, extended attributes looked up by code, variant
 * matrix and categories, and return null, false or an empty list when the product or field is
 * missing. Variant lookups rest on two pieces: matchesVariantType tests a category name against a
 * VariantType's keywords, and collectVariantCodes walks the nested variant matrix depth-first. The
 * colour and size getters check only the top-level matrix entries, and they fall back to a
 * category name when no entry matches.
 */
package app.ext

import markup.MarkupParser

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.VariantCategory
import com.gartetra.asw.consumer2.network.model.product.VariantMatrix

fun Product.getTopPromotion() = this.promotions?.firstOrNull()
fun Product?.findPromoAssortmentAttribute() = this?.extendedAttributes?.firstOrNull { it.code == "promoAssortment" }

/**
 * Only the first attribute with this code is read. A blank value gives null without being parsed,
 * and any other value is parsed as markup and reduced to its text.
 */
val Product?.informativeText
    get() = this?.extendedAttributes
        ?.firstOrNull { it.code == "informativeText3" }
        ?.value
        ?.takeIf { it.isNotBlank() }
        ?.let(MarkupParser::parse)
        ?.text()

val Product?.informativeTextFromInfo
    get() = this?.productInformation?.get("informativeText3")

val Product?.legalInfos
    get() = this?.extendedAttributes?.filter { it.code.equals("legalInfo", ignoreCase = true) }?.map { attr ->
        attr.value?.split("|").let { it?.getOrNull(0).orEmpty() to it?.getOrNull(1).orEmpty() }
    }

val Product?.targetConsumerAge: String?
    get() = this?.extendedAttributes?.firstOrNull { it.code == "targetConsumerAge" }?.value

/**
 * A null category or a null name gives false. Otherwise the result is true if the name contains
 * any keyword, ignoring case. For example, "Shoe Size" matches Size.
 */
fun VariantCategory?.matchesVariantType(variantType: VariantType): Boolean {
    val name = this?.name ?: return false
    return variantType.keywords.any { name.contains(it, ignoreCase = true) }
}

/**
 * Walks the matrix in preorder, adding a node's code before its children's codes. With a type
 * given, a node is added only if its parent category matches. Nodes without an option code are
 * skipped, but their children are still visited. The list returned is the accumulator passed in.
 */
private fun collectVariantCodes(
    accumulator: MutableList<String>,
    vm: List<VariantMatrix>?,
    variantType: VariantType?,
): List<String> {
    vm?.forEach { m ->
        m.variantOption?.code?.let { code ->
            if (variantType != null) {
                if (m.parentVariantCategory.matchesVariantType(variantType)) {
                    accumulator.add(code)
                }
            } else {
                accumulator.add(code)
            }
        }
        collectVariantCodes(accumulator, m.elements, variantType)
    }
    return accumulator
}

/**
 * A null product gives an empty list. Without colour variants, every size code in the whole matrix
 * is collected.
 */
fun Product?.variantCodes(hasColorVariants: Boolean): List<String> {
    this ?: return emptyList()
    return if (hasColorVariants) {
        // only the size variants below the matrix entries of this product
        val vmm = this.variantMatrix?.filter {
            it.variantOption?.code == this.code
        }
        collectVariantCodes(ArrayList(), vmm, VariantType.Size)
    } else {
        collectVariantCodes(ArrayList(), variantMatrix, VariantType.Size)
    }
}

val Product?.colorVariantCodes: List<String>
    get() {
        this ?: return emptyList()
        return collectVariantCodes(ArrayList(), variantMatrix, VariantType.Color)
    }

/**
 * Only top-level entries are checked. If a matching entry has a null value category, the getter
 * returns null at once, with no fallback. If no entry matches and the matrix is not empty, the
 * getter returns the name of the first category whose code is "color".
 */
val Product.colorVariantCode: String?
    get() {
        variantMatrix.orEmpty().forEach {
            if (it.parentVariantCategory.matchesVariantType(VariantType.Color) && it.variantOption?.code == code) {
                return it.variantValueCategory?.code
            }
        }
        return if (!this.variantMatrix.isNullOrEmpty()) this.categories?.firstOrNull { it.code == "color" }?.name else null
    }

/**
 * Follows the same lookup and fallback as colorVariantCode, but returns the value category's name.
 */
val Product.colorVariantName: String?
    get() {
        variantMatrix.orEmpty().forEach {
            if (it.parentVariantCategory.matchesVariantType(VariantType.Color) && it.variantOption?.code == code) {
                return it.variantValueCategory?.name
            }
        }
        return if (!this.variantMatrix.isNullOrEmpty()) this.categories?.firstOrNull { it.code == "color" }?.name else null
    }

/**
 * Follows the same pattern as the colour getters, but uses the Size keywords and the "size"
 * category.
 */
val Product.sizeVariantName: String?
    get() {
        variantMatrix.orEmpty().forEach {
            if (it.parentVariantCategory.matchesVariantType(VariantType.Size) && it.variantOption?.code == code) {
                return it.variantValueCategory?.name
            }
        }
        return if (!this.variantMatrix.isNullOrEmpty()) this.categories?.firstOrNull { it.code == "size" }?.name else null
    }

val Product?.isPromo: Boolean
    get() = this?.findPromoAssortmentAttribute()?.value == PromoAssortmentType.PROMO.value

val Product?.isAssortment: Boolean
    get() = this?.findPromoAssortmentAttribute()?.value == PromoAssortmentType.ASSORTMENT.value

val Product?.isNonPharmacyNonLoyalty: Boolean
    get() = this != null && pharmacy == false && isLoyaltyProduct == false

val Product.categoryCode: String?
    get() = this.categories?.firstOrNull{ it.code?.startsWith("#") == true}?.code

val Product.categoryName: String?
    get() = this.categories?.firstOrNull{ it.code?.startsWith("#") == true}?.name

val Product.sizeCategoryName: String?
    get() = this.categories?.firstOrNull {
        it.url?.contains("eu-") == true || it.url?.contains("/size") == true || it.url?.contains("maat") == true
    }?.name
