package nl.brisavio.customer.app.ui.main

import android.content.Context
import app.product.feature.Destination
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Signs the customer in with e-mail and password (a password token, the credentials kept, the
 * profile read) and says where the app goes next through [loginState].
 */
class LoginUseCase(
    private val context: Context,
    private val apiManager: ApiManager,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val mutableLoginState = MutableStateFlow(LoginState())
    val loginState: StateFlow<LoginState> = mutableLoginState.asStateFlow()

    /** Signs in, then calls [onSuccess] or [onError]. */
    fun login(email: String, password: String, onSuccess: () -> Unit, onError: () -> Unit) {
        scope.launch {
            if (signIn(email, password) == null) onSuccess() else onError()
        }
    }

    /**
     * Signs in from the screen [navigateOnSuccess] and goes on to [navigateOnCancel] (when given).
     * The credentials are kept whatever [saveCredentials] says: the signed-in state rests on them.
     */
    fun login(
        email: String,
        password: String,
        saveCredentials: Boolean,
        navigateOnSuccess: Destination,
        navigateOnCancel: Destination?,
    ) {
        scope.launch {
            val error = signIn(email, password)
            if (error == null) {
                navigateToCheckoutOrHome(navigateOnSuccess, navigateOnCancel, false)
            } else {
                mutableLoginState.value = LoginState(isLoggedIn = false, error = error)
            }
        }
    }

    /** Leaves the login flow from [origin] towards [destination]; cancelled, the customer stays signed out. */
    fun navigateToCheckoutOrHome(origin: Destination, destination: Destination?, cancelled: Boolean) {
        mutableLoginState.value = LoginState(
            isLoggedIn = !cancelled && context.isLoggedUser(),
            currentDestination = origin,
            lastDestination = destination,
        )
    }

    /** Null when signed in, else the error to show. */
    private suspend fun signIn(email: String, password: String): LoginState.LoginError? {
        val app = ConsumerApp.get()
        val token = app.oauthManager.getLoggedUserToken(email, password, force = true)
        if (!token.isSuccessful) {
            // A refused password comes back as an OAuth error body: {"error", "error_description"}
            val description = token.errorString?.let {
                runCatching { JsonParser.parseString(it).asJsonObject.get("error_description")?.asString }.getOrNull()
            }
            return LoginState.LoginError(token.error?.errors?.firstOrNull()?.message ?: description ?: token.exception?.message)
        }
        val user = apiManager.userController.getUser()
        if (user.isSuccessful) app.user.postValue(user.body)
        return null
    }
}
