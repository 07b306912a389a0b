package tracking

/** The screen a product event was sent from; its listName is sent as item_list_name. */
sealed class StoreMarker(val listName: String) {
    class SuperDealsScreen : StoreMarker("super_deals")
    class ProductDetailScreen : StoreMarker("product_detail")
}
