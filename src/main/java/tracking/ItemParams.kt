package tracking

import analytics.ParamValue
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import com.google.firebase.analytics.FirebaseAnalytics.Param

/**
 * The item parameters of a product event: item_id is the product code, price and currency come from
 * the product's price, quantity, index and item_list_id only where the caller has them.
 */
fun productItemParams(
    product: Product,
    quantity: Long? = null,
    index: Int? = null,
    listId: ProductListId? = null,
): Map<String, ParamValue?> = mapOf(
    Param.ITEM_ID to product.code?.let(::ParamValue),
    Param.ITEM_NAME to product.name?.let(::ParamValue),
    Param.PRICE to product.price?.value?.let { ParamValue(it.toString()) },
    Param.CURRENCY to product.price?.currencyIso?.let(::ParamValue),
    Param.QUANTITY to quantity?.let { ParamValue(it.toString()) },
    Param.INDEX to index?.let { ParamValue(it.toString()) },
    Param.ITEM_LIST_ID to listId?.let { ParamValue(it.toString()) },
)

/**
 * The parameters of a cart or order event: its total as value and currency, the product codes of
 * its entries (comma separated) as items and the summed entry quantities as quantity.
 */
fun entriesParams(entries: List<OrderEntry>?, total: Price?): Map<String, ParamValue?> = mapOf(
    Param.VALUE to total?.value?.let { ParamValue(it.toString()) },
    Param.CURRENCY to total?.currencyIso?.let(::ParamValue),
    Param.ITEMS to ParamValue(entries.orEmpty().mapNotNull { it.product?.code }.joinToString(",")),
    Param.QUANTITY to ParamValue(entries.orEmpty().sumOf { it.quantity ?: 0L }.toString()),
)
