/*
 * Koin definition function creating a new ResetPasswordViewModel each time it is invoked.
 */
package app.di

import androidx.lifecycle.ViewModel
import nl.brisavio.customer.app.ui.credentials.reset.ResetPasswordViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory to create [ResetPasswordViewModel].
 */
class ResetPasswordViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ViewModel {
        // Both arguments go unused; no dependency is taken from the scope.
        return ResetPasswordViewModel()
    }
}
