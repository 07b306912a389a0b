/*
 * Supplies the Entercash-specific pieces that the generic BaseComponentProvider needs to build an
 * EntercashComponent. The component class, the optional parameter overrides and the analytics
 * repository go to the base constructor. The overrides return the supported keys and build the
 * component, its state and an empty payment method. Each override only builds or returns an
 * Entercash type from its arguments and keeps no state.
 */
package entercash

import entercash.component.EntercashComponent
import entercash.component.EntercashComponentState
import entercash.component.EntercashConfiguration

import components.ComponentEventHandler

import com.adyen.checkout.components.core.PaymentComponentData
import com.adyen.checkout.components.core.paymentmethod.EntercashPaymentMethod

import params.ComponentParams
import params.SessionParams

import provider.BaseComponentProvider

import actionhandling.ActionHandlingComponent
import action.GenericActionDelegate
import analytics.AnalyticsRepository
import delegate.ComponentDelegate

/**
 * Factory to create [EntercashComponent].
 */
class EntercashComponentFactory(
    overrideComponentParams: ComponentParams? = null,
    overrideSessionParams: SessionParams? = null,
    analyticsRepository: AnalyticsRepository? = null
) : BaseComponentProvider<EntercashComponent, EntercashConfiguration, EntercashPaymentMethod, EntercashComponentState>(
    EntercashComponent::class.java,
    overrideComponentParams,
    overrideSessionParams,
    analyticsRepository
) {

    /**
     * Returns the list kept on EntercashComponent, so the accepted keys are defined in one place.
     */
    override fun getSupportedKeys(): List<String> =
        EntercashComponent.SUPPORTED_KEYS

    /**
     * Passes all four collaborators straight into the component constructor, in the same order.
     */
    override fun createComponent(
        delegate: ComponentDelegate<EntercashPaymentMethod, EntercashComponentState>,
        genericActionDelegate: GenericActionDelegate,
        actionHandlingComponent: ActionHandlingComponent,
        componentEventHandler: ComponentEventHandler<EntercashComponentState>
    ): EntercashComponent = EntercashComponent(delegate, genericActionDelegate, actionHandlingComponent, componentEventHandler)

    /**
     * Wraps the payment data with the validity and readiness flags; the return type is inferred as
     * EntercashComponentState.
     */
    override fun createComponentState(
        data: PaymentComponentData<EntercashPaymentMethod>,
        isInputValid: Boolean,
        isReady: Boolean
    ) = EntercashComponentState(data, isInputValid, isReady)

    /**
     * Each call returns a new instance built with the no-argument constructor.
     */
    override fun createPaymentMethod(): EntercashPaymentMethod =
        EntercashPaymentMethod()
}
