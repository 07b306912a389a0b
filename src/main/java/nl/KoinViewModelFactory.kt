/*
 * Builds ViewModels for Android's ViewModelProvider by resolving them from a Koin scope. Each
 * create call combines the optional params lambda with that request's CreationExtras, then asks
 * the scope for kClass under the optional qualifier.
 */
package nl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.factory.AndroidParametersHolder
import kotlin.reflect.KClass

class KoinViewModelFactory(
    private val kClass: KClass<out ViewModel>,
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: (() -> ParametersHolder)?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        val viewModelParams = AndroidParametersHolder(params, extras)
        return scope.get(kClass, qualifier) { viewModelParams }
    }
}
