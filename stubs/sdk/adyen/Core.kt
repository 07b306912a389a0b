/*
 * Stand-in for the Adyen Checkout 5.x SDK (not served by any registry): com.adyen.checkout.core.
 * A payment service stand-in; it takes no payment. See README.md beside it.
 */
package com.adyen.checkout.core

/** The Adyen back end a configuration names; the stand-in contacts none of them. */
class Environment private constructor(val name: String) {
    companion object {
        @JvmField val TEST = Environment("TEST")
        @JvmField val EUROPE = Environment("EUROPE")
    }
}
