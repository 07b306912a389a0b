/*
 * Holds what the product lister taxonomy screen renders: tabs with a selected index, category
 * data, grid tiles, available categories, an optional scroll position, top and bottom text, and
 * loading and error status. Every field has a default, and timestamp records when the instance was
 * created.
 */
package app.taxonomy

import errors.CheckoutError
import com.gartetra.asw.consumer2.network.model.promotion.CategoriesPromotionsTab
import com.gartetra.asw.consumer2.network.model.promotion.PromotionTile
import category.CategoryItem
import category.CategoryTabList

public data class ProductListerTaxonomyUiState(
    public val isLoading: Boolean = false,
    public val error: CheckoutError? = null,
    public val tabs: List<CategoriesPromotionsTab>? = null,
    public val selectedTabIndex: Int = 0,
    public val categories: CategoryTabList? = null,
    public val gridCategories: List<PromotionTile>? = null,
    public val availableCategories: List<CategoryItem>? = null,
    public val scrollIndex: Int? = null,
    public val timestamp: Long = System.currentTimeMillis(),
    public val topText: String? = null,
    public val bottomText: String? = null
)
