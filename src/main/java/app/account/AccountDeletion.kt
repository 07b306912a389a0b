package app.account

import com.gartetra.asw.consumer2.utils.AccountDeletionConfig
import com.gartetra.asw.consumer2.utils.AccountDeletionUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Request account deletion by sending the deletion email described by [accountDeletionConfig].
 *
 * @return [DeletionResult] indicating success or failure
 */
suspend fun requestAccountDeletion(
    accountDeletionConfig: AccountDeletionConfig
): DeletionResult = suspendCancellableCoroutine { continuation ->
    AccountDeletionUtils.sendDeletionEmail(
        context = accountDeletionConfig,
        onError = { exception ->
            continuation.resume(DeletionResult.Error(exception))
        },
        onSuccess = {
            continuation.resume(DeletionResult.Success)
        }
    )
}
