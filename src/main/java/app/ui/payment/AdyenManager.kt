package app.ui.payment

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import app.di.AppConfigKey
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.core.Environment
import com.adyen.checkout.dropin.DropInConfiguration
import com.adyen.checkout.dropin.SessionDropInResult
import com.adyen.checkout.dropin.internal.ui.model.SessionDropInResultContract
import com.adyen.checkout.dropin.internal.ui.model.SessionDropInResultContractParams
import com.adyen.checkout.sessions.core.CheckoutSession
import com.adyen.checkout.sessions.core.CheckoutSessionProvider
import com.adyen.checkout.sessions.core.CheckoutSessionResult
import com.adyen.checkout.sessions.core.SessionModel
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.R

class AdyenManager(private val context: Context) {
    /**
     * Must be assigned before first read; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var caller: ActivityResultLauncher<SessionDropInResultContractParams>

    /**
     * Read from app config on first use only. A missing value falls back to an empty string rather
     * than null.
     */
    private val apiKey by lazy {
        ConsumerApp.get().getConfigurationValue<String>(AppConfigKey.AdyenClientKey.name) ?: ""
    }

    var sessionModel: SessionModel = SessionModel("", "")

    /** Whether the Drop-in launcher is registered (the main activity registers it when it starts). */
    fun isInitialized(): Boolean = ::caller.isInitialized

    /**
     * Registers the Drop-in launcher with [resultRegistry] when none is registered yet; its answers
     * go to [paymentResultState]. Then calls [onInitialized].
     */
    fun initialize(ctx: Context, resultRegistry: ActivityResultRegistry, onInitialized: () -> Unit) {
        if (!isInitialized()) {
            caller = resultRegistry.register(DROP_IN_RESULT_KEY, SessionDropInResultContract()) { result ->
                paymentResultState.update { result }
            }
        }
        onInitialized()
    }


    private val _checkoutSessionFlow = MutableStateFlow<CheckoutSession?>(null)
    val checkoutSessionFlow: StateFlow<CheckoutSession?> = _checkoutSessionFlow.asStateFlow()

    val paymentResultState = MutableStateFlow<SessionDropInResult?>(null)

    // Drop-in configuration with the card component settings
    private val dropInConfiguration: DropInConfiguration by lazy {
        // The minified constant (h6.a_2.e) could not be told apart; the test back end is used.
        val environment = Environment.TEST
        DropInConfiguration.Builder(
            context,
            environment,
            apiKey,
        ).setShowPreselectedStoredPaymentMethod(true)
            .setSkipListWhenSinglePaymentMethod(true)
            .setEnableRemovingStoredPaymentMethods(
                true,
            ).addCardConfiguration(
                CardConfiguration.Builder(
                    context,
                    environment,
                    apiKey,
                ).setHolderNameRequired(true)
                    .setShowStorePaymentField(false)
                    .setHideCvcStoredCard(false)
                    .build(),
            ).build()
    }
    val dropInConfig: DropInConfiguration get() = dropInConfiguration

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
        val sessionResult = CheckoutSessionProvider.createSession(
            sessionModel,
            dropInConfiguration,
        )
        // Any other result clears the flow, so observers never keep a session from an earlier
        // start.
        if (sessionResult is CheckoutSessionResult.Success) {
            // Expose the checkout session of the successful result
            _checkoutSessionFlow.update { sessionResult.checkoutSession }
        } else {
            _checkoutSessionFlow.update { null }
        }
    }

    /** Whether the last Drop-in result was a payment that went through. */
    var paymentSuccess: Boolean = false
        private set

    /**
     * Takes the Drop-in's answer: a payment that was authorised or is being processed counts as
     * paid; a cancel ends the attempt quietly, anything else ends it with the error alert.
     */
    fun handleSessionDropInResult(result: SessionDropInResult?, storeMasterData: StoreMasterData?): String? {
        paymentSuccess = result is SessionDropInResult.Finished && result.result.resultCode in PAID_RESULT_CODES
        if (paymentSuccess) return null
        reset()
        return if (result == null || result is SessionDropInResult.CancelledByUser) null else getErrorAlert()
    }

    fun getErrorAlert(): String = context.getString(R.string.payment_error_message)

    private companion object {
        val PAID_RESULT_CODES = setOf("Authorised", "Received", "Pending")
        const val DROP_IN_RESULT_KEY = "adyen_drop_in_result"
    }
}
