/*
 * Checks the recent-search list that LocalStorage keeps in a preferences DataStore, on a plain
 * Application.
 */
package datasource

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalStorageTest {

    private val storage = LocalStorage(getPrefsDataStore2(ApplicationProvider.getApplicationContext()))

    @Test
    fun recentSearchTermsKeepTheNewestFiveNewestFirstWithoutRepeats() = runBlocking {
        // Cleared first so the result depends only on the terms added in this test.
        storage.deleteRecentSearchTerms()
        listOf("shampoo", "tandpasta", "zonnebrand", "luiers", "vitamine", "shampoo", "  ", "deodorant")
            .forEach { storage.updateRecentSearchTerms(it) }
        // Of the eight inputs, the blank one is dropped, and the second shampoo moves to the front
        // instead of being repeated. That leaves six distinct terms, so tandpasta, the oldest,
        // falls out at the limit of five.
        assertEquals(
            listOf("deodorant", "shampoo", "vitamine", "luiers", "zonnebrand"),
            storage.recentSearchTermsState.first()?.toList()
        )
    }
}
