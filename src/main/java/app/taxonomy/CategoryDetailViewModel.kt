/*
 * Loads the promotion tiles for one category tab and exposes them as a read-only StateFlow of
 * CategoryDetailState. loadCategory runs on the IO dispatcher in viewModelScope. It sets the
 * loading flag, fetches the category promotions, then stores either the deduplicated tiles of the
 * matching tab or an error. Every update copies the current state, so fields a branch does not set
 * keep their earlier values.
 */
package app.taxonomy

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp
import errors.toCheckoutError
import category.mapCategoryTab

internal class CategoryDetailViewModel(private val app: Application) : ViewModel() {

    private val promotionsController = ConsumerApp.get().apiServices.promotionsController
    private val mutableState = MutableStateFlow(CategoryDetailState())
    val uiState: StateFlow<CategoryDetailState> = mutableState.asStateFlow()

    fun loadCategory(categoryTab: String, uid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update { it.copy(isLoading = true) }
            // The request gets the tab with every slash removed, e.g. "men/shoes" becomes
            // "menshoes", while the match below uses the unmodified tab with one leading slash.
            val category = categoryTab.replace("/","")
            val response = promotionsController.getCategoriesPromotions(
                "tabComponentContainer",
                category,
                "categoryComponentContainer",
                "FULL",
            )
            if (response.isSuccessful) {
                val tabs = response.body?.tabs?.firstOrNull {
                    it.localizedUrlLink == "/$categoryTab"
                }?.let { mapCategoryTab(it, uid, Int.MAX_VALUE) }

                mutableState.update {
                    it.copy(
                        isLoading = false,
                        tiles = tabs?.items?.filter { it.category.promotionTiles.isNullOrEmpty().not() }?.mapNotNull {
                            it.category.promotionTiles
                        }?.flatten()?.distinctBy { it.code },
                        timestamp = System.currentTimeMillis()
                    )
                }
            } else {
                mutableState.update {
                    it.copy(isLoading = false, error = Throwable("can't get promotions").toCheckoutError())
                }
            }

        }
    }
}
