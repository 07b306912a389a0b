/*
 * Starts the app with no server listening and checks that the start ends OFFLINE while the
 * configuration falls back to the bundled values, whose root category id is "1".
 */
package com.gartetra.asw.consumer2.app

import nl.brisavio.customer.app.core.KVApp
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsumerAppOfflineTest {
    @Test
    fun withoutTheServerTheStartEndsOfflineOnTheBundledConfig() {
        val app = ApplicationProvider.getApplicationContext<KVApp>()

        assertEquals(ConsumerApp.State.OFFLINE, app.awaitStart())
        assertEquals("1", app.configuration.getConfigValues()?.getString("RootCatalogCategoryId"))
    }
}
