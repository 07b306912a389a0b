/*
 * Fills the header title with the category's name, but only on a category list whose title is
 * still null or blank; otherwise the header is left as it is.
 */
package app.ui.plp

import com.gartetra.asw.consumer2.network.model.catalog.Category
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.model.PLPType

internal class CategoryNameUpdater(
    private val viewModel: ProductListViewModel
) {
    suspend fun update(category: Category?) {
        viewModel.headerState.update { state ->
            if (state.title.isNullOrBlank() && state.plpType == PLPType.CATEGORY) {
                // A null category keeps the title null.
                state.copy(title = category?.name)
            } else state
        }
    }
}
