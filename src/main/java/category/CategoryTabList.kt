package category

import com.gartetra.asw.consumer2.network.model.ImageResource
import com.gartetra.asw.consumer2.network.model.promotion.CategoriesPromotionsTab
import com.gartetra.asw.consumer2.network.model.promotion.CategoryPromotions

/** The categories of a promotions tab, in the order the tab lists them. */
data class CategoryTabList(val items: List<CategoryItem>)

/** One category of a tab with its promotion tiles, and the category's image once known. */
data class CategoryItem(val category: CategoryPromotions, val image: ImageResource? = null)

/**
 * The tab's categories that have tiles, each keeping at most [elementsNumber] of its tiles.
 */
fun CategoriesPromotionsTab.toCategoryTabList(elementsNumber: Int): CategoryTabList =
    CategoryTabList(
        categories.orEmpty()
            .filter { !it.promotionTiles.isNullOrEmpty() }
            .map { CategoryItem(it.copy(promotionTiles = it.promotionTiles?.take(elementsNumber))) }
    )

/** The one category of [tab] whose id is [uid], as a list (empty when the tab has none). */
fun mapCategoryTab(tab: CategoriesPromotionsTab, uid: String, elementsNumber: Int): CategoryTabList =
    CategoryTabList(tab.toCategoryTabList(elementsNumber).items.filter { it.category.id == uid })
