/*
 * Stand-in for the Adyen Checkout 5.x SDK (not served by any registry): the Drop-in's launch input.
 * A payment service stand-in; see README.md.
 */
package com.adyen.checkout.dropin.internal.ui.model

import com.adyen.checkout.dropin.DropInConfiguration
import com.adyen.checkout.sessions.core.CheckoutSession

class SessionDropInResultContractParams(val dropInConfiguration: DropInConfiguration, val checkoutSession: CheckoutSession)
