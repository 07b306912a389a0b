/*
 * Returns the extras used to create a view model: the owner's default creation extras when it
 * provides a default factory, or empty extras otherwise.
 */
package koin.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

@Composable
fun defaultExtras(viewModelStoreOwner: ViewModelStoreOwner): CreationExtras =
    if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
