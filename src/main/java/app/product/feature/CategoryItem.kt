package app.product.feature

/** A category shown above a product list: its code, name and sub-categories. */
data class CategoryItem(
    val code: String?,
    val name: String?,
    val subcategories: List<CategoryItem> = emptyList(),
)
