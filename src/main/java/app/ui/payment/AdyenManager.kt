package app.ui.payment

import android.content.Context
import app.di.AppConfigKey
import com.adyen.checkout.sessions.core.SessionModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.core.KVApp

class AdyenManager(context: Context) {
    /**
     * Must be assigned before first read; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var caller: E.d_2<v6.o_2>

    /**
     * Read from app config on first use only. A missing value falls back to an empty string rather
     * than null.
     */
    private val apiKey by lazy {
        KVApp.instance.get().getConfigValue<String>(AppConfigKey.AdyenClientKey) ?: ""
    }

    var sessionModel: SessionModel = SessionModel("", "")

    private val _checkoutSessionFlow = MutableStateFlow<e8.a_2?>(null)
    val checkoutSessionFlow: StateFlow<e8.a_2?> = _checkoutSessionFlow.asStateFlow()

    val paymentResultState = MutableStateFlow<q6.o_2?>(null)

    // Drop-in configuration with the card component settings
    private val dropInConfiguration: q6.d_2 by lazy {
        val environment = h6.a_2.e
        q6.d_2.a_2(
            context,
            environment,
            apiKey,
        ).l(true)
            .k(true)
            .m(
                true,
            ).i(
                I5.f_2.a_2(
                    context,
                    environment,
                    apiKey,
                ).k(true)
                    .j(false)
                    .l(false)
                    .a(),
            ).a()
    }
    val dropInConfig: q6.d_2 get() = dropInConfiguration

    /**
     * Puts the session model and both flows back to their initial values, so a later checkout
     * starts without the previous session or result.
     */
    fun reset() {
        sessionModel = SessionModel("", "")
        _checkoutSessionFlow.update { null }
        paymentResultState.update { null }
    }

    suspend fun startSession() {
        val sessionResult = e8.b_2.b(
            sessionModel,
            dropInConfiguration,
        )
        // Any other result clears the flow, so observers never keep a session from an earlier
        // start.
        if (sessionResult is e8.c_2.b_2) {
            // Expose the checkout session of the successful result
            _checkoutSessionFlow.update { sessionResult.a() }
        } else {
            _checkoutSessionFlow.update { null }
        }
    }
}
