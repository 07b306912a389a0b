/*
 * Starts the app against a local ShopServer and walks the home, folder and club tabs through
 * Compose semantics, classic views and navigation destinations. app, compose, server, the started
 * list of activity controllers and endActivities are inherited from AppJobTest, and launchToMain
 * adds its activities to started. The helpers tab, tap, shows, count and scrollTo wrap each step
 * in awaitMain polling, because content arrives asynchronously and a tap only takes effect once
 * the main looper is idled. Several tests look past the UI: they intercept analytics events, read
 * WorkManager's unique work, build NotificationWorker by hand and query the server through
 * apiServices.
 */
package app.home

import android.Manifest
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import app.network.repository.CartRepository
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlin.concurrent.thread
import java.util.UUID
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertFalse
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import android.app.NotificationManager
import nl.brisavio.customer.app.notifications.NotificationWorker
import kotlinx.coroutines.runBlocking
import nl.brisavio.customer.R
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gartetra.asw.consumer2.app.AppJobTest
import com.gartetra.asw.consumer2.app.awaitMain
import com.gartetra.asw.consumer2.app.destinationOf
import com.gartetra.asw.consumer2.app.launchToMain
import com.gartetra.asw.consumer2.app.startSignedIn
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTab
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.splash.SplashActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ui.gandalf.nowUtc
import com.gartetra.aswgandalf.model.GandalfCountdownComponent
import java.time.format.DateTimeFormatter
import java.util.Locale
import com.gartetra.asw.consumer2.network.model.cart.AdditionalDeliveryInfo
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.controller.setDeliveryMode
import java.util.concurrent.TimeUnit
import nl.brisavio.customer.app.notifications.NotificationScheduler
import nl.brisavio.customer.app.core.UrlManager
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowDialog
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork
import stubs.server.ShopServer

/** The home, folder and club tabs and the CMS pages they open, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTabsTest : AppJobTest() {
    /**
     * Taps the first node carrying the tab's title, then idles the main looper so the switch is
     * processed before the next step looks for content.
     */
    private fun tab(tab: MainTab) {
        compose.onAllNodesWithText(app.getString(tab.titleRes)).onFirst().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for [text] and taps its first node. */
    private fun tap(text: String) {
        // Waiting first means a tap never hits content that has not loaded yet.
        shows(text)
        compose.onAllNodesWithText(text).onFirst().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls until at least one node, merged or not, carries exactly this text.
     */
    private fun shows(text: String) =
        awaitMain("shows $text") { count(text) > 0 }

    /**
     * Searches the unmerged tree, so text inside a merged button or card is still found on its own
     * node.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().size


    @Test
    fun homeTabShowsTheCmsHomePage() {
        app.launchToMain(started)
        shows("Welkom terug")
        shows("1+1 gratis op haarverzorging")
    }

    @Test
    fun theTopProductsShownAreLoggedAsSeenNotAsAddedToTheCart() {
        val logged = java.util.concurrent.ConcurrentLinkedQueue<String>()
        // The interceptor records every event name passed to Firebase Analytics. A concurrent
        // queue lets names added from other threads be read while the test polls.
        AppMeasurementSdk.getInstance(app).setEventInterceptor { _, name, _, _ -> logged += name }
        app.launchToMain(started)
        awaitMain("the top products are scrolled to") {
            // Scrolling throws until the list holds the heading, so runCatching turns each failure
            // into another poll.
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Topproducten")) }.isSuccess
        }
        awaitMain("a card shown is logged") { FirebaseAnalytics.Event.VIEW_ITEM_LIST in logged }
        // Showing the cards must log a list view and never an add-to-cart event.
        assertFalse(FirebaseAnalytics.Event.ADD_TO_CART in logged)
    }

    @Test
    fun theHomesQuickLinksShowAndTheFolderLinkOpensTheFolderTab() {
        val main = app.launchToMain(started)
        // Finds a quick link among the RecyclerView's current children by its label. It is null
        // while the list is missing or not yet laid out, which keeps the wait below polling.
        fun link(name: String) = main.findViewById<RecyclerView>(R.id.rvQuickLinks)?.children?.firstOrNull { it.findViewById<TextView>(R.id.linkName).text.toString() == name }
        shows("Welkom terug")
        awaitMain("the quick links show") { listOf("Folder", "Winkels", "Favorieten").all { link(it)?.isShown == true } }
        // The quick links are classic views, so the click goes to the view directly rather than
        // through Compose.
        link("Folder")!!.performClick()
        shows("Weekfolder")
    }

    @Test
    fun aHomePromoBannerOpensItsCategorysProductList() {
        val main = app.launchToMain(started)
        scrollTo("1+1 gratis op haarverzorging")
        tap("1+1 gratis op haarverzorging")
        awaitMain("the list opens") { destinationOf(main) == R.id.navigation_product_result }
        shows("Milde shampoo voor droog haar 250 ml")
    }

    @Test
    fun aHomePageThatFailsSaysSoAndLoadsAgainOnceTheServerIsBack() {
        // home.json fails on the server only during the launch. finally clears the failure even if
        // the error never shows, so the retry below and later tests get a working page.
        server.gandalf.failing += "home.json"
        try {
            app.launchToMain(started)
            shows(app.getString(R.string.something_went_wrong))
        } finally {
            server.gandalf.failing.clear()
        }
        // The retry button loads the page again now that the server answers normally.
        tap(app.getString(R.string.no_connection_retry))
        shows("Welkom terug")
    }

    @Test
    fun aFolderLinkOpensThePromotionTabsWithTheirCategoriesAndTiles() {
        app.launchToMain(started)
        tab(MainTab.FOLDER)
        // the network a phone reports to the app's connectivity callbacks (Robolectric reports none)
        tap("Alle acties")
        shows("Haar")
        shows("2e halve prijs")
    }

    @Test
    fun aSecondFolderLinkOpensTheTabItNames() {
        val main = app.launchToMain(started)
        tab(MainTab.FOLDER)
        tap("Alle acties")
        shows("2e halve prijs")
        // Back returns to the folder page, where the second link must open its own tab rather than
        // the one opened before.
        main.onBackPressedDispatcher.onBackPressed()
        tap("Winkelacties")
        shows("3 voor 2")
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun folderTabShowsTheBannerGrid() {
        app.launchToMain(started)
        tab(MainTab.FOLDER)
        shows("Weekfolder")
        tap("Bekijk alle folders")
        // The grid replaces the folder page: the link's text vanishes while another folder's
        // banner appears.
        awaitMain("the grid in place of the folder page") { count("Bekijk alle folders") == 0 && count("Zomerfolder") > 0 }
    }

    @Test
    fun aFolderBannerOpensItsFolder() {
        val main = app.launchToMain(started)
        tab(MainTab.FOLDER)
        tap("Weekfolder")
        // The folder opens in the CMS page destination, not in a product list.
        awaitMain("the folder opens") { destinationOf(main) == R.id.navigation_gandalf }
        shows("De aanbiedingen van deze week")
    }

    @Test
    fun aBannerOpensTheCmsLandingPageAndItsButtonTheComponents() {
        val main = app.launchToMain(started)
        tap("Welkom terug")
        awaitMain("the landing page opens") { destinationOf(main) == R.id.navigation_gandalf }
        tap("Bekijk de zomeracties")
        shows("Zomerklaar")
    }

    @Test
    fun aLinkToAPageWhosePublishWindowHasEndedSaysSoAndStays() {
        val main = app.launchToMain(started)
        // Opens the path through the UrlManager held by Koin. The page's publish window has ended,
        // so a dialog says it is gone and navigation stays on home.
        GlobalContext.get().get<UrlManager>().openUrl(main, "/lente")
        awaitMain("the page is said to be over") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.page_not_available_anymore)
        }
        assertEquals(R.id.navigation_home, destinationOf(main))
    }

    @Test
    fun aPromotionTileOpensItsProductList() {
        val main = app.launchToMain(started)
        tab(MainTab.FOLDER)
        tap("Alle acties")
        tap("2e halve prijs")
        awaitMain("the list opens") { destinationOf(main) == R.id.navigation_product_result }
        shows("Milde shampoo voor droog haar 250 ml")
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aCountdownTicksAndItsBellSchedulesThenCancelsItsNotification() {
        // Granting POST_NOTIFICATIONS beforehand lets the bell schedule at once without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.launchToMain(started)
        shows("Weekenddeal eindigt over")
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Herinner mij"))
        // Snapshots the text of every text node, so any change, such as a ticking second, counts
        // as a tick.
        fun texts() = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .map { it.config.getOrNull(SemanticsProperties.Text) }
        val before = texts()
        awaitMain("the countdown ticks") { texts() != before }

        // Lists the states of the unique work named home-countdown. A single ENQUEUED entry means
        // exactly one reminder was scheduled.
        fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("home-countdown").get().map { it.state }
        tap("Herinner mij")
        awaitMain("the reminder is scheduled") { work() == listOf(WorkInfo.State.ENQUEUED) }
        // Once scheduled, the bell shows the reminder-on label, and tapping it cancels. Cancelled
        // work stays listed, so every entry must be CANCELLED rather than the list being empty.
        tap(app.getString(R.string.cms_countdown_reminder_on))
        awaitMain("the reminder is cancelled") { work().all { it == WorkInfo.State.CANCELLED } }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theBellAsksForTheNotificationPermissionAndOnceGrantedSchedulesItsNotification() {
        val main = app.launchToMain(started)
        shows("Weekenddeal eindigt over")
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Herinner mij"))
        tap("Herinner mij")
        // Without the permission, the bell asks the activity for it instead of scheduling.
        awaitMain("the permission is asked") { shadowOf(main).lastRequestedPermission != null }
        val asked = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The result is delivered by hand after the grant, with the request's own code and
        // permissions, as the system would return it.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        started.last().pause().resume() // the permission dialog closes
        shows(app.getString(R.string.cms_countdown_reminder_on))
        fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("home-countdown").get().map { it.state }
        awaitMain("the reminder is scheduled") { work() == listOf(WorkInfo.State.ENQUEUED) }
        tap(app.getString(R.string.cms_countdown_reminder_on)) // off again: the groups chosen outlive the test
        awaitMain("the reminder is cancelled") { work().all { it == WorkInfo.State.CANCELLED } }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theCountdownsNotificationOpensTheAppAtTheHomePage() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.launchToMain(started)
        shows("Weekenddeal eindigt over")
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Herinner mij"))
        tap("Herinner mij")
        val wm = WorkManagerImpl.getInstance(app)
        // The worker below needs the scheduled work's id, tags and stored input, so the test waits
        // until the work exists.
        awaitMain("the reminder is scheduled") { wm.getWorkInfosForUniqueWork("home-countdown").get().isNotEmpty() }
        val work = wm.getWorkInfosForUniqueWork("home-countdown").get().single()
        // the worker as WorkManager builds and runs it (off the main thread) when the delay ends: the stored input data and tags
        thread { NotificationWorker(app, WorkerParameters(work.id, wm.workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input,
            work.tags, WorkerParameters.RuntimeExtras(), 0, 0, wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor), WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))).doWork() }.join()
        // Reads the posted notification's content intent back as the Intent it would launch;
        // single fails if more than one was posted.
        val tapped = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent
        tap(app.getString(R.string.cms_countdown_reminder_on)) // off again: the groups chosen outlive the test
        awaitMain("the reminder is cancelled") { wm.getWorkInfosForUniqueWork("home-countdown").get().all { it.state == WorkInfo.State.CANCELLED } }
        // Ending and clearing every activity means the next launch starts from the notification's
        // intent alone.
        endActivities(); started.clear()
        // Adding the controller to started lets the shared teardown end it too.
        val main = Robolectric.buildActivity(MainTabActivity::class.java, tapped).also { started += it }.setup().get()
        shows("Weekenddeal eindigt over")
        // The notification lands on the home page, where the countdown shows again.
        assertEquals(R.id.navigation_home, destinationOf(main))
    }

    @Test
    fun aDismissedNotificationIsTrackedByItsOwnWorkerAlone() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val wm = WorkManagerImpl.getInstance(app)
        // Builds a worker directly with a fresh id and input from buildInputData, with both
        // workers in the deals group.
        fun worker(title: String) = NotificationWorker(app, WorkerParameters(UUID.randomUUID(), NotificationWorker.buildInputData(title, "Nog even", "deals"),
            setOf("deals"), WorkerParameters.RuntimeExtras(), 0, 0, wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor), WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor)))
        // Counts registered receivers of the dismissal type. Each posted notification registers
        // its own.
        fun receivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is NotificationWorker.NotificationDeletedReceiver }
        val workers = listOf(worker("Weekenddeal"), worker("Zomerdeal"))
        // doWork runs off the main thread, as WorkManager would run it.
        thread { workers.forEach { it.doWork() } }.join()
        assertEquals(2, receivers())
        // Sending the first notification's delete intent dismisses it. After the looper idles,
        // only that worker's receiver is gone, leaving 1 of 2.
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.first().deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, receivers())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun activatingAPersonalOfferOnTheClubTabActivatesItOnTheServer() {
        app.startSignedIn()
        app.launchToMain(started)
        tab(MainTab.CLUB)
        shows("25% korting op shampoo")
        // Counts the Activeer buttons before the tap, so the change shows as one fewer.
        val offers = count("Activeer")
        tap("Activeer")
        // Reads the member's offers from the server and picks the category numbered OF-1001.
        // single fails if it is missing or appears twice.
        fun shampoo() = runBlocking { app.apiServices.userController.getUserOffers() }.body?.offers.orEmpty()
            .flatMap { it.categories.orEmpty() }.single { it.number == "OF-1001" }
        awaitMain("activated on the server") { shampoo().activated == true }
        awaitMain("the button changes") { count("Activeer") < offers }
    }

    @Test
    fun aPastWeeklyCountdownIsMovedOnByWholeWeeksAndAPastOneOffIsDropped() {
        // An end time ten days in the past, in the format the components carry, with a literal
        // +0000 offset.
        val tenDaysAgo = nowUtc().minusDays(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+0000'"))
        NotificationScheduler(app).scheduleNotifications(setOf("deals"), listOf(
            GandalfCountdownComponent(uuid = "cd-weekly", gandalfGroups = "deals", gandalfTimingEnd = tenDaysAgo, gandalfReschedule = "weekly"),
            GandalfCountdownComponent(uuid = "cd-once", gandalfGroups = "deals", gandalfTimingEnd = tenDaysAgo),
        ))
        val weekly = WorkManager.getInstance(app).getWorkInfosForUniqueWork("cd-weekly").get().single()
        // The weekly countdown becomes periodic work every 7 days. Its first run moves on by whole
        // weeks: −10 + 14 = 4 days from now, within 2 seconds.
        assertEquals(TimeUnit.DAYS.toMillis(7), weekly.periodicityInfo?.repeatIntervalMillis)
        assertEquals("ten days ago + two weeks", TimeUnit.DAYS.toMillis(4).toDouble(), weekly.initialDelayMillis.toDouble(), 2_000.0)
        // The past one-off countdown schedules nothing.
        assertEquals(emptyList<WorkInfo>(), WorkManager.getInstance(app).getWorkInfosForUniqueWork("cd-once").get())
    }

    @Test
    fun theClubPageShowsAMemberWithoutChildrenTheBabyClubsInviteNotItsWelcome() {
        app.startSignedIn()
        app.launchToMain(started)
        tab(MainTab.CLUB)
        shows("Hoi Anna")
        // Scrolling to the invite proves it is composed, while the welcome text has no node at
        // all.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Word lid van de babyclub"))
        assertEquals(0, count("Welkom in de babyclub"))
    }

    @Test
    fun clubTabShowsAMembersPersonalOffers() {
        app.startSignedIn()
        app.launchToMain(started)
        tab(MainTab.CLUB)
        shows("25% korting op shampoo")
    }

    /** Scrolls the page to [text], once it has loaded. */
    private fun scrollTo(text: String) =
        awaitMain("scrolls to $text") { runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aTopProductsTileOnTheHomePageAddsItsProductToTheCart() {
        app.startSignedIn()
        app.launchToMain(started)
        shows("Welkom terug")
        scrollTo("Topproducten")
        // Picks the last node with the Button role beneath a node whose text contains Milde
        // shampoo, and clicks it through the semantics action rather than a touch.
        compose.onAllNodes(hasAnyAncestor(hasText("Milde shampoo", substring = true)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
            .onLast().performSemanticsAction(SemanticsActions.OnClick)
        val cart = GlobalContext.get().get<CartRepository>()
        // Reads the cart held by Koin's CartRepository, which must hold product 100001 with a
        // quantity of exactly 1.
        awaitMain("the server's cart holds it") { cart.state.value.cart?.entries?.any { it.product?.code == "100001" && it.quantity == 1L } == true }
    }

    @Test
    fun theClubsShowAllOpensAllOffersWhereAChipShowsOneCategory() {
        app.startSignedIn()
        app.launchToMain(started)
        tab(MainTab.CLUB)
        shows("25% korting op shampoo")
        scrollTo("Alle aanbiedingen")
        tap("Alle aanbiedingen")
        tap("Baby")
        shows("10% korting op luiers")
        // The Baby chip filters the list, so the shampoo offer must disappear once the baby offer
        // shows.
        awaitMain("only the baby offers") { count("25% korting op shampoo") == 0 }
    }

    @Test
    fun theClubCarouselsShowAllOpensItWithEveryBanner() {
        app.startSignedIn()
        app.launchToMain(started)
        tab(MainTab.CLUB)
        scrollTo("Gratis verzorgingsadvies")
        // Before show all, the banner beyond the carousel has no node.
        assertEquals(0, count("Proefpakket baby"))
        scrollTo(app.getString(R.string.show_all))
        tap(app.getString(R.string.show_all))
        shows("Proefpakket baby")
    }

    @Test
    fun theClubsDonationBannerOpensTheDonationPage() {
        app.startSignedIn()
        val main = app.launchToMain(started)
        tab(MainTab.CLUB)
        shows("Hoi Anna")
        scrollTo("Doneer je punten")
        tap("Doneer je punten")
        // The donation page's text is matched by substring, since the link text is part of a
        // longer sentence.
        awaitMain("the donation page shows") { compose.onAllNodesWithText("Bedankt voor je steun", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // its text as text, the link's markup read
        assertEquals(1, compose.onAllNodesWithText("aan het goede doel. Lees meer", substring = true).fetchSemanticsNodes().size)
        assertEquals(R.id.donateFragment, destinationOf(main))
    }

    @Test
    fun theClubsPointsProgressSitsBetweenTheStepsReached() {
        app.startSignedIn()
        // Claims a receipt of 250.00 on the server, then refreshes the user so app.user carries a
        // balance of 250.
        runBlocking { app.apiServices.userController.claimPoints(data = mapOf("receiptNumber" to "R-250", "receiptTotalAmount" to "250.00")) }
        runBlocking { app.apiServices.userController.getUser() }
        awaitMain("the points are read") { app.user.value?.loyaltyInformation?.pointsBalance == "250" }
        app.launchToMain(started)
        tab(MainTab.CLUB)
        fun progress() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.ProgressBarRangeInfo] }.firstOrNull { it.range == 0f..1f }?.current
        awaitMain("the points' progress shows") { progress() != null }
        // step 150 (the third of five) reached and half of the way to 350: 2/4 + 1/2 * 1/4
        assertEquals(0.625f, progress()!!, 0.001f)
    }

    @Test
    fun theHomesNearestStoreWithoutLocationPermissionShowsItsNoLocationState() {
        app.launchToMain(started)
        // The header is matched in upper case with Locale.ROOT, so the match does not depend on
        // the device locale.
        scrollTo(app.getString(R.string.STORES_NOLOCATION_HEADER).uppercase(Locale.ROOT))
        shows(app.getString(R.string.TURN_ON_LOCATION_CONFIRM))
    }

    @Test
    fun theHomesLoyaltyComponentAsksAGuestToSignUpAndShowsAMemberHerCard() {
        app.launchToMain(started)
        // Scrolling to the sign-up text first proves the guest state. Signing in and claiming
        // points afterwards must replace it with the member's card.
        scrollTo(app.getString(R.string.enrollment_form_description))
        app.startSignedIn()
        runBlocking { app.apiServices.userController.claimPoints(data = mapOf("receiptNumber" to "R-250", "receiptTotalAmount" to "250.00")) }
        runBlocking { app.apiServices.userController.getUser() }
        awaitMain("the member's card with her points in place of the sign-up card") {
            // Both conditions must hold together: the points text can be scrolled to and the
            // sign-up text has gone.
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("250 " + app.getString(R.string.points))) }.isSuccess &&
                count(app.getString(R.string.enrollment_form_description)) == 0
        }
    }

    @Test
    fun aPickupOrderReadyInTheStoreShowsAmongTheHomesLastOrders() {
        app.startSignedIn()
        // Builds an order on the server: it adds product 100001, sets pickup at store 1001, places
        // the current cart and keeps the order code.
        val code = runBlocking {
            val cart = app.apiServices.cartController
            cart.addToCartMulti(OrderEntries(listOf(OrderEntry(quantity = 1, product = Product(code = "100001")))))
            cart.setDeliveryMode(cart.userId, cart.cartId, "PICKUP_IN_STORE", AdditionalDeliveryInfo(storeId = "1001"))
            app.apiServices.orderController.placeOrderV2("current").body!!.code!!
        }
        // The server marks that order ready before the app starts, so the home page reads it at
        // its first load.
        server.readyForPickup(code)
        app.launchToMain(started)
        scrollTo(app.getString(R.string.your_pickup_order_ready))
        // the order's title and, a pickup order's, the banner that opens its pickup
        awaitMain("title and pickup banner") { count(app.getString(R.string.your_pickup_order_ready)) == 2 }
    }

}
