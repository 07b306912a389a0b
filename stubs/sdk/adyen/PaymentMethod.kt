/*
 * Stand-in for the Adyen Checkout 5.x SDK (not served by any registry): components-core's
 * PaymentMethod, a payment method the shop offers. A payment service stand-in; see README.md.
 */
package com.adyen.checkout.components.core

class PaymentMethod
