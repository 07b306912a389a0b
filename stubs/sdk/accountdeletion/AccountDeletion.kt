// Stand-in for the account-deletion mail SDK (com.gartetra.asw.consumer2.utils AccountDeletionConfig /
// AccountDeletionUtils) that the account hub calls to send the deletion mail before the user is deleted;
// not served by any registry. It keeps the parameters from the config and reports the mail as sent.
package com.gartetra.asw.consumer2.utils

class AccountDeletionConfig private constructor(val parameters: Map<String, Any?>) {
    companion object {
        fun initFromMap(map: Map<String, Any?>) = AccountDeletionConfig(map)
    }
}

object AccountDeletionUtils {
    fun sendDeletionEmail(context: AccountDeletionConfig, onError: (Throwable) -> Unit, onSuccess: () -> Unit) = onSuccess()
}
