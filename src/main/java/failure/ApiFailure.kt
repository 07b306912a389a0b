package failure

/** Why an API call failed, thrown by getBodyOrThrow: no cart, an app version the shop no longer serves, or any other error answer (its body and status). */
sealed class ApiFailure(message: String? = null) : Exception(message) {
    class CartNotFound : ApiFailure()
    class VersionNotSupported : ApiFailure()
    class RequestFailed(val errorBody: String?, val code: Int?) : ApiFailure(errorBody)
}
