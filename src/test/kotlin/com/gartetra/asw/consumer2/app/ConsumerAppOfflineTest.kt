package com.gartetra.asw.consumer2.app

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class)
class ConsumerAppOfflineTest {
  @Test
  fun withoutTheServerTheStartEndsOfflineOnTheBundledConfig() {
    val app = ApplicationProvider.getApplicationContext<StandInApp>()

    assertEquals(ConsumerApp.State.OFFLINE, app.awaitStart())
    assertEquals("1", app.configuration.getConfigValues()?.getString("RootCatalogCategoryId"))
  }
}
