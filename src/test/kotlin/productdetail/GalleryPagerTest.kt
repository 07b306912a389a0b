/*
 * Renders BottomSheetGalleryImageContent with three image paths under a plain Application, so none
 * of the app's startup runs. It then swipes left on the first horizontally scrollable node and
 * checks that its scroll position has moved past zero.
 */
package productdetail

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The full-screen gallery ("Afbeeldingen"): a one-finger swipe over an image at 1x turns the page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GalleryPagerTest {
    @get:Rule val compose = createComposeRule()

    /**
     * Matches every node that has a horizontal scroll range, which includes the thumbnail row as
     * well as the main pager.
     */
    private val pagers = SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)

    @Test
    fun aSwipeOverTheImageTurnsThePage() {
        compose.setContent { BottomSheetGalleryImageContent(0, listOf("/medias/1.png", "/medias/2.png", "/medias/3.png")) }
        // the main pager is the first, above the thumbnails
        compose.onAllNodes(pagers).onFirst().performTouchInput { swipeLeft() }
        compose.waitForIdle()
        // value() is the current scroll offset. It is 0 on the first page, so a positive value
        // shows that the swipe moved the pager.
        val scrolled = compose.onAllNodes(pagers).onFirst().fetchSemanticsNode().config[SemanticsProperties.HorizontalScrollAxisRange].value()
        assertTrue("the main pager scrolled by $scrolled", scrolled > 0f)
    }
}
