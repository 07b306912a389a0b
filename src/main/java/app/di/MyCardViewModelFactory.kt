/*
 * Koin definition function building a fresh MyCardViewModel on every invocation.
 */
package app.di

import androidx.lifecycle.ViewModel
import nl.brisavio.customer.app.ui.account.mycard.MyCardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory to create [MyCardViewModel].
 */
class MyCardViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ViewModel {
        // Scope and parameters go unused, so nothing is injected here.
        return MyCardViewModel()
    }
}
