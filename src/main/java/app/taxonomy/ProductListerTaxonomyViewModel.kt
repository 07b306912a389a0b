/*
 * Backs a taxonomy screen of promotion tabs and categories by publishing one immutable UI state
 * through a StateFlow. Loading starts with loadPromotionsTabs, which picks the selected tab and
 * hands it to loadCategoriesForTab. That method chooses between a carousel of categories, which is
 * later enriched with navigation images, and a flat grid of promotion tiles. Text banners load
 * once at construction. Promotion analytics are routed through trackPromotion, which deduplicates
 * views per slot until clearTrackedSlots is called.
 */
package app.taxonomy

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import category.toCategoryTabList
import com.gartetra.asw.consumer2.network.network.controller.ComponentController
import com.gartetra.asw.consumer2.network.network.controller.GenericController
import com.gartetra.asw.consumer2.network.network.controller.PromotionsController
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import com.gartetra.aswgandalf.model.GandalfCollapsingTextComponent
import app.di.AppConfigKey
import errors.toCheckoutError
import com.gartetra.asw.consumer2.network.model.navigation.NavigationTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.app.core.CoreDefaults
import tracking.ItemAction
import tracking.AnalyticsHelper.sendPromotionClick
import tracking.AnalyticsHelper.sendPromotionView

class ProductListerTaxonomyViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * The controllers are read from the application singleton once, when the view model is built,
     * and every request reuses them.
     */
    private val promotionsController: PromotionsController = ConsumerApp.get().apiServices.promotionsController
    private val genericController: GenericController = ConsumerApp.get().apiServices.genericController
    private val componentController: ComponentController = ConsumerApp.get().apiServices.componentController

    /**
     * Most updates also write a new timestamp, so each state differs from the previous one and the
     * StateFlow emits it even when the other fields are equal.
     */
    private val mutableUiState = MutableStateFlow(ProductListerTaxonomyUiState())
    val uiState =
        mutableUiState.asStateFlow()

    /**
     * Holds keys built as prefix, underscore and the one-based position; for example prefix "hero"
     * with zeroIndex 0 gives "hero_1".
     */
    private val trackedSlots = mutableListOf<String>()

    init {
        // A missing configuration value falls back to an empty identifier, and the request is
        // still made.
        val topText = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.TaxonomyFreeShippingTextBanner.name) as String? ?: ""
        val bottomText = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.TaxonomyBottomTextBanner.name) as String? ?: ""
        loadTextComponents(topText, bottomText)
    }

    private fun loadAvailableCategories() {
        viewModelScope.launch(Dispatchers.Default) {
            // This reads categories already stored by loadCategoriesForTab, so it must run after
            // that update; with no categories it stops before any network call.
            val categories = mutableUiState.value.categories?.items ?: return@launch
            val navUrl = ConsumerApp.get().getConfigurationStringFromTree(CoreDefaults.current(), AppConfigKey.NavigationURL.name)
            val navCatalogResponse =
                navUrl?.let { url -> genericController.genericGet<List<NavigationTab?>>(url) }
            val navTabs = if (navCatalogResponse?.isSuccessful == true) {
                navCatalogResponse.response?.body()
            } else {
                null
            }
            // The "shop" match ignores case, and null entries in the list are skipped safely by
            // the safe call.
            val taxonomyTab = navTabs?.firstOrNull { it?.type.equals("shop", true) }
            val subcategories = taxonomyTab?.navigation?.subcategories?.filter {
                !it.categoryCode.isNullOrEmpty()
            }
            mutableUiState.update {
                it.copy(
                    timestamp = System.currentTimeMillis(),
                    availableCategories = categories.map { category ->
                        val image =
                            subcategories?.find { it.name == category.category.title }?.image
                        category.copy(image = image)
                    }
                )
            }
        }
    }

    private fun loadTextComponents(topText: String, bottomText: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // The two requests run one after the other. Each result then updates its own field, so
            // one failure leaves the other banner intact.
            val bottomTextResponse = componentController.getComponent(bottomText)
            val topTextResponse = componentController.getComponent(topText)
            if (bottomTextResponse.isSuccessful) {
                val bottomTextComponent =
                    bottomTextResponse.body as? GandalfCollapsingTextComponent
                mutableUiState.update {
                    it.copy(bottomText = bottomTextComponent?.visibleText)
                }
            } else {
                AppLogger.log("can't retrieve bottom text")
            }
            if (topTextResponse.isSuccessful) {
                val topTextComponent = topTextResponse.body as? GandalfCMSParagraphComponent
                mutableUiState.update {
                    it.copy(topText = topTextComponent?.plainText)
                }
            } else {
                AppLogger.log("can't retrieve top text")
            }
        }
    }

    private fun trackClick(
        promotionId: String?,
        promotionName: String?,
        zeroIndex: Int,
        creativeSlotPrefix: String,
        creativeName: String?
    ) {
        sendPromotionClick(
            promotionId,
            promotionName,
            zeroIndex,
            creativeSlotPrefix,
            creativeName
        )
    }

    // A view is sent only once per slot until the tracked slots are cleared
    private fun trackViewOnce(
        promotionId: String?,
        promotionName: String?,
        zeroIndex: Int,
        creativeSlotPrefix: String,
        creativeName: String?
    ) {
        if (!trackedSlots.contains(creativeSlotPrefix + "_${zeroIndex + 1}".lowercase())) {
            sendPromotionView(
                promotionId,
                promotionName,
                zeroIndex,
                creativeSlotPrefix.lowercase(),
                creativeName
            )
            trackedSlots.add(creativeSlotPrefix + "_${zeroIndex + 1}".lowercase())
        }
    }

    fun loadCategoriesForTab(selectedTab: String, index: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            mutableUiState.update { it.copy(isLoading = true) }
            // The configuration value is read as a Double and falls back to 10. For example, 6.0
            // becomes 6 after toInt below.
            val elementsNumber = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.TaxonomyCarouselElementsNumber.name) as Double? ?: 10
            val response = promotionsController.getCategoriesPromotions(
                "tabComponentContainer",
                selectedTab.replace("/", ""),
                "categoryComponentContainer"
            )
            if (response.isSuccessful) {
                val tab =
                    response.body?.tabs?.firstOrNull { it.localizedUrlLink == selectedTab }
                if (tab?.enableCategoryView == true) {
                    // The carousel path clears gridCategories, and the grid path below clears
                    // categories, so only one layout is ever populated.
                    val nonNullTabs = tab.toCategoryTabList(elementsNumber = elementsNumber.toInt())
                    mutableUiState.update {
                        it.copy(
                            timestamp = System.currentTimeMillis(),
                            isLoading = false,
                            selectedTabIndex = index,
                            categories = nonNullTabs,
                            gridCategories = null
                        )
                    }
                    loadAvailableCategories()
                } else {
                    // The grid shows every element of each category
                    val nonNullTab = tab?.toCategoryTabList(elementsNumber = Int.MAX_VALUE)
                    val tiles = nonNullTab?.items?.filter {
                        it.category.promotionTiles?.isNotEmpty() ?: false
                    }?.flatMap {
                        it.category.promotionTiles.orEmpty()
                    }?.distinctBy { it.code }
                    mutableUiState.update {
                        it.copy(
                            timestamp = System.currentTimeMillis(),
                            isLoading = false,
                            selectedTabIndex = index,
                            categories = null,
                            gridCategories = tiles,
                            availableCategories = null
                        )
                    }
                }
            } else {
                // A failed response sets the error but leaves the tabs, categories and selected
                // index from the previous state.
                mutableUiState.update {
                    it.copy(
                        isLoading = false,
                        error = Throwable("can't get promotions").toCheckoutError()
                    )
                }
            }
        }
    }

    fun loadPromotionsTabs(selectedTab: String?) {
        viewModelScope.launch(Dispatchers.Default) {
            mutableUiState.update { it.copy(isLoading = true) }
            // Without a configured default tab, loading is switched off and nothing is requested.
            val identifier: String = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.TaxonomyDefaultTab.name) as String? ?: run {
                mutableUiState.update { it.copy(isLoading = false) }
                return@launch
            }
            val response = promotionsController.getCategoriesPromotions(
                "tabComponentContainer",
                identifier,
                "categoryComponentContainer"
            )
            if (response.isSuccessful) {
                val tabs = response.body?.tabs
                val tabIndex =
                    tabs?.indexOfFirst { it.localizedUrlLink?.replace("/", "") == selectedTab }
                        ?.takeIf { it >= 0 } ?: 0
                mutableUiState.update {
                    it.copy(
                        isLoading = false,
                        tabs = tabs,
                        selectedTabIndex = tabIndex
                    )
                }
                // The raw link, slashes included, is passed on because loadCategoriesForTab
                // matches against the raw value. With no tabs, an empty string is passed.
                loadCategoriesForTab(tabs?.getOrNull(tabIndex)?.localizedUrlLink ?: "", tabIndex)
            } else {
                mutableUiState.update {
                    it.copy(
                        isLoading = false,
                        error = Throwable("can't get tabs").toCheckoutError()
                    )
                }
            }
        }
    }

    fun updateScrollIndex(selectedCategoryName: String) {
        viewModelScope.launch {
            // indexOfFirst returns -1 when no title matches, and that value is stored. Only absent
            // categories skip the update.
            val index = mutableUiState.value.categories?.items?.indexOfFirst {
                it.category.title.equals(selectedCategoryName, true)
            } ?: return@launch
            mutableUiState.update { it.copy(scrollIndex = index, timestamp = System.currentTimeMillis()) }
        }
    }

    fun clearTrackedSlots() {
        // After clearing, the next view of each slot is sent again.
        trackedSlots.clear()
    }

    fun trackPromotion(
        promotionId: String?,
        promotionName: String?,
        zeroIndex: Int,
        creativeSlotPrefix: String,
        creativeName: String?,
        trackingType: ItemAction
    ) {
        // Only VIEW is deduplicated. Every other action is sent as a click each time.
        if (trackingType == ItemAction.VIEW) {
            trackViewOnce(
                promotionId,
                promotionName,
                zeroIndex,
                creativeSlotPrefix,
                creativeName
            )
        } else {
            trackClick(
                promotionId,
                promotionName,
                zeroIndex,
                creativeSlotPrefix,
                creativeName
            )
        }
    }

    fun markUpdated() {
        // Clearing scrollIndex lets a later scroll to the same index register as a change.
        mutableUiState.update { it.copy(timestamp = System.currentTimeMillis(), scrollIndex = null) }
    }
}
