/*
 * Applies pending shared-preferences migrations in order while recording their clean-up steps, and
 * submits deposit documents as a multipart request. The deposit path checks connectivity and
 * restriction first, then moves the view model's uiState through loading to a success or error
 * state depending on the repository result.
 */
package unnamed

import com.soltetia.network.helper.MyApp
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Runs each migration that still applies to the data, collecting its clean-up step,
 * and returns the migrated data.
 */
class MigrationRunCoroutine(
    private val migrations: List<SharedPreferencesMigration>,
    private val cleanups: ArrayList<Any?>,
) {
    suspend fun invoke(data: Any?): Any? {
        var current = data
        // Each migration receives the data returned by the previous one; a migration whose
        // shouldMigrate returns false adds nothing to cleanups.
        for (migration in migrations) {
            if (migration.shouldMigrate(current)) {
                // The clean-up entry is added before migrateView runs, so it stays in cleanups
                // even if that migration throws.
                cleanups.add(MigrationCleanUp(migration, null, 0))
                current = migration.migrateView(
                    SharedPreferencesView(migration.sharedPrefs.value, migration.keySet),
                    current,
                )
            }
        }
        return current
    }
}

/**
 * Submits the deposit documents and publishes the outcome as the view model's UI state.
 */
class DepositSubmitCoroutine(
    private val viewModel: DepositViewModel,
    private val firstPart: RequestBody,
    private val secondPart: RequestBody,
    private val thirdPart: RequestBody,
    private val firstBody: MultipartBody.Part,
    private val secondBody: MultipartBody.Part
) {
    suspend fun invoke() {
        // Each early return leaves the repository uncalled and never shows the loading state.
        if (!NetworkHelper.isConnected()) {
            viewModel.uiState.value = DepositOfflineState
            return
        }
        if (NetworkHelper.isRestricted()) {
            viewModel.uiState.value = DepositRestrictedState
            return
        }
        viewModel.uiState.value = DepositLoadingState
        try {
            val result = viewModel.repository.submitDeposit(
                MyApp.token,
                firstPart,
                secondPart,
                thirdPart,
                firstBody,
                secondBody
            )
            // A returned failure and any status other than 1 both end in DepositErrorState; the
            // catch below handles exceptions thrown by submitDeposit itself.
            result.fold(
                onSuccess = { response ->
                    if (response.status == 1) {
                        viewModel.uiState.value = DepositSuccessState(response)
                    } else {
                        viewModel.uiState.value = DepositErrorState(response.message)
                    }
                },
                onFailure = { error ->
                    viewModel.uiState.value = DepositErrorState(error.message ?: "Failed to submit deposit")
                }
            )
        } catch (e: Exception) {
            viewModel.uiState.value = DepositErrorState(e.message ?: "An error occurred")
        }
    }
}
