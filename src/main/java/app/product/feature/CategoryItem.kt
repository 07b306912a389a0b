package app.product.feature

/** A category shown above a product list: its code and name. */
data class CategoryItem(
    val code: String?,
    val name: String?,
)
