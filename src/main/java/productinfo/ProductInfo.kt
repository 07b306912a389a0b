package productinfo

import com.gartetra.asw.consumer2.network.extension.product.isOutOfStock
import com.gartetra.asw.consumer2.network.model.product.Product
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/** The product's short description, shown first in its description block. */
fun shortDescription(product: Product): String? = product.shortDescription

/** The product's specifications text (product information "specifications"). */
fun specifications(product: Product): String? = product.productInformation?.get("specifications")

/** Titled texts shown under the description: the product's legal information attributes ("title|text"). */
fun detailPairs(product: Product): List<Pair<String, String>>? =
    product.extendedAttributes?.filter { it.code.equals("legalInfo", ignoreCase = true) }?.map { attr ->
        attr.value?.split("|").let { it?.getOrNull(0).orEmpty() to it?.getOrNull(1).orEmpty() }
    }

/** A digital product's information as HTML, parsed; null text gives an empty document. */
fun parseDigitalInfo(digitalInfo: String?): Document = Jsoup.parse(digitalInfo.orEmpty())

/** The address of the video embedded in the information (its first iframe), if any. */
fun Document.toVideoUrl(): String? = selectFirst("iframe")?.attr("src")?.takeIf { it.isNotBlank() }

/** Out of stock for now but still sold: the shop keeps it purchasable. */
fun isTemporarilyOutOfStock(product: Product): Boolean = product.isOutOfStock && product.purchasable == true

/** A product also sold in the stores, so it may go on the offline shopping note. */
fun hasOfflineNotes(product: Product): Boolean =
    product.digitalProduct != true && product.marketplaceProduct != true &&
        product.isLoyaltyProduct != true && product.homeDeliveryOnly != true
