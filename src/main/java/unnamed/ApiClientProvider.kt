/*
 * Static forwards for Java callers: one returns AppContainer's ApiService, and the other returns a
 * ViewModel's viewModelScope.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

object ApiClientProvider {
    @JvmStatic
    fun createService(): ApiService = AppContainer.createService()

    /**
     * This is the same scope as the Kotlin extension, so it is cancelled when the view model is
     * cleared.
     */
    @JvmStatic
    fun viewModelScope(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope
}
