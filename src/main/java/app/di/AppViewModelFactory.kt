/*
 * Supplies a Koin definition function that builds the catalog view model from two dependencies in
 * the given scope.
 */
package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import app.offers.CatalogUseCase
import app.ui.catalog.CatalogViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory to create [CatalogViewModel] with Application and [CatalogUseCase]
 * resolved from the Koin scope.
 */
class AppViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ViewModel {
        // Each lookup passes a null qualifier and no parameters, so it resolves only the
        // unqualified definition and fails if none is registered.
        val application: Application = scope.get(Application::class, null, null)
        val catalogUseCase: CatalogUseCase = scope.get(CatalogUseCase::class, null, null)

        return CatalogViewModel(
            application = application,
            catalogUseCase = catalogUseCase
        )
    }
}
