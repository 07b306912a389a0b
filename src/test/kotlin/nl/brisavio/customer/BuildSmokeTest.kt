package nl.brisavio.customer

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildSmokeTest {
  @Test
  fun resourcesLoad() {
    assertEquals("Brisavio", ApplicationProvider.getApplicationContext<Application>().getString(R.string.app_name))
  }
}
