/*
 * The objects stand for lists without a name. The data classes carry a label and are equal when
 * their labels match, so two Search("x") are the same list.
 */
package app.productlist

/**
 * The product list an item is shown in, as analytics reports it.
 */
sealed class ProductListId {
    data object Unknown : ProductListId()
    data object Default : ProductListId()
    data object Page : ProductListId()
    data object CART : ProductListId()
    data object BASKET : ProductListId()
    /**
     * Custom is the only type whose label has a default, "Custom".
     */
    data class Custom(val label: String = "Custom") : ProductListId()
    data class Named(val label: String) : ProductListId()
    data class Brand(val label: String) : ProductListId()
    data class Category(val label: String) : ProductListId()
    data class Search(val label: String) : ProductListId()
    data class PurchasedProducts(val label: String) : ProductListId()
    data class Folder(val label: String) : ProductListId()
    data class Featured(val label: String) : ProductListId()
}
