package nl.brisavio.customer.app.core

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.core.net.toUri
import com.google.gson.internal.LinkedTreeMap
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import app.di.AppConfigKey
import app.di.PromoType
import app.ext.findCategoryByPath
import extensions.findActivity
import logging.AppLogger
import nl.brisavio.customer.R
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.model.PLPType
import nl.brisavio.customer.utils.toBenefitType
import app.ui.plp.ProductListParams
import repository.CategoriesRepository

/**
 * URL-driven navigation manager.
 *
 * Resolves URLs to in-app destinations, the in-app web view or an external browser.
 * Also provides site block matching via [AppConfigKey.URLBlackList]
 * and callback-driven navigation for non-http links.
 */
class UrlManager(
    private val categoriesRepository: CategoriesRepository,
) {
    // region Engagement URL routing

    /**
     * Checks if a URI matches any engagement-enabled URL config entry.
     * Matches by regex pattern against the full URL string.
     */
    private fun isEngagementEnabledUrl(uri: Uri): Boolean {
        // The "http" prefix also covers https; other schemes are never engagement URLs.
        if (uri.scheme?.startsWith("http") != true) return false
        val entries =
            KVApp.get().getConfigValue(AppConfigKey.EngagementEnabledUrls)
                as List<LinkedTreeMap<String, String>>?
                ?: emptyList()
        // Each pattern may match anywhere in the URL, because it is not anchored. Entries without
        // a "pattern" key never match.
        return entries.any { entry ->
            entry["pattern"]?.let { pattern -> Regex(pattern).containsMatchIn(uri.toString()) }
                ?: false
        }
    }

    // endregion

    // region Shared callback-style navigation

    /**
     * Opens a URL with callback-style navigation.
     *
     * Flow:
     * 1. HTTP link -> [openUri]
     * 2. Other link -> [PromoType] resolved from the last path segment; [PromoType.UNSPECIFIED]
     *    falls back to [openUri], any other type is passed to [onNavigate]
     *
     * @param context The activity used for navigation
     * @param url The URL to open
     * @param title Optional title for in-app web page
     * @param onNavigate Callback invoked with the resolved [PromoType] for non-http links
     */
    fun openUrlWithCallback(
        context: Activity?,
        url: String,
        title: String? = null,
        onNavigate: (PromoType) -> Unit,
    ) {
        // Without an activity nothing opens and onNavigate is never called.
        val activity = context ?: return
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        if (scheme != null && scheme.startsWith("http")) {
            openUri(activity, uri, title)
        } else {
            // A non-http link without a path segment does nothing, and onNavigate is not called.
            val lastPathSegment = uri.lastPathSegment
            lastPathSegment?.let {
                val benefitType = it.toBenefitType(activity)

                when (benefitType) {
                    PromoType.UNSPECIFIED -> {
                        openUri(activity, uri, title)
                    }
                    else -> onNavigate(benefitType)
                }
            }
        }
    }

    // endregion

    // region Unified URL entry point

    /**
     * Opens [uri] in the in-app web view, or externally when an http link's host
     * is not one of the configured web view base URLs.
     */
    private fun openInWebView(
        activity: MainTabActivity?,
        uri: Uri,
        title: String?,
    ) {
        val scheme = uri.scheme
        if (scheme != null && scheme.startsWith("http")) {
            val config = KVApp.get()
            val baseUrl = config.getConfigValue(AppConfigKey.WebViewBaseURL) as String?
            val baseUrls =
                (config.getConfigValue(AppConfigKey.WhiteListWebViewBaseURLs) as List<String>?)
                    ?.toMutableList() ?: mutableListOf()

            // The main web view base URL always counts as allowed, ahead of the whitelist entries.
            baseUrl?.let { baseUrls.add(0, it) }

            val allowedBaseUrls = baseUrls.distinct()
            // A base URL without a host counts as a match
            if (allowedBaseUrls.isNotEmpty() &&
                allowedBaseUrls.none { allowedUrl ->
                    Uri.parse(allowedUrl).host.let { host -> host == null || host == uri.host }
                }
            ) {
                // Reached only when at least one allowed base URL exists and none has a matching
                // host. Hosts must be equal, so a subdomain does not match its parent. With an
                // empty list, every http link stays in the in-app web view.
                startExternalIntent(activity, uri.toString())
                return
            }
        }

        // Non-http URIs skip the host check and go straight to the web view. Without an activity
        // nothing opens.
        activity?.let { mainTabActivity ->
            mainTabActivity.openWebView(
                uri.toString(),
                title ?: if (isFolderUri(uri)) mainTabActivity.getString(R.string.catalogs_label) else null,
            )
        }
    }

    /**
     * Resolves [uri] to an in-app destination and navigates there.
     *
     * @param activity: used for tab switching and navigation
     * @param skipPlpCheck: skip category PLP check when navigating within PLP
     * @param onBeforeNavigation: invoked before navigating when the URL is handled
     * @return true if internally handled (no browser needed)
     */
    fun handleManagedUrl(
        activity: MainTabActivity?,
        uri: Uri,
        skipPlpCheck: Boolean = false,
        onBeforeNavigation: (() -> Unit)? = null,
    ): Boolean {
        // Without an activity the URL is reported as unhandled, so callers can fall back to other
        // handling.
        activity ?: return false

        val destination =
            resolveDestination(
                uri = uri,
                skipPlpCheck = skipPlpCheck,
            )
        AppLogger.tag("KVUrlManager").debug("managed $destination")

        val isHandled = destination != null
        // The callback runs only when a destination was resolved, and before the navigation call.
        if (isHandled) onBeforeNavigation?.invoke()

        when (destination) {
            is StoreFinderDestination.ProductPage -> {
                activity.openProductDetailPage(destination.code)
            }

            is StoreFinderDestination.GandalfPage -> {
                activity.openGandalfPage(destination.json)
            }

            is StoreFinderDestination.ProductList -> {
                activity.openProductList(destination.params)
            }

            is StoreFinderDestination.PdfDocument -> {
                activity.openUri(destination.uri, uri.toString())
            }

            is StoreFinderDestination.Home -> {
                activity.openDefaultTab()
            }

            is StoreFinderDestination.Cart -> {
                activity.openCart()
            }

            is StoreFinderDestination.Account -> {
                activity.openAccountTab()
            }

            is StoreFinderDestination.Tab -> {
                activity.selectTab(destination.name)
            }

            is StoreFinderDestination.StoreMarker -> {
                activity.openFolders()
            }

            null -> Unit
        }

        return isHandled
    }

    @Suppress("ReturnCount")
    fun isBlockedUrl(url: String): Boolean {
        val blackListedUrls = KVApp.get().getConfigValue(AppConfigKey.URLBlackList) as List<String>?
        blackListedUrls?.forEach {
            if (url.contains(it)) {
                return true
            }
        }

        return !url.startsWith("https://") && !url.contains("idea://")
    }

    fun findCategoryHierarchy(url: Uri?): NavigationCategoryHierarchy? {
        val categoryUrl =
            extractRegexMatch(
                url = url,
                typeRegex = categoryPathRegex,
                codeRegex = categoryCodeRegex,
            )
        if (categoryUrl != null) {
            return NavigationCategoryHierarchy(
                categoryCode = categoryUrl,
            )
        } else {
            // Falls back to a path lookup in the loaded navigation tree. While navigation is not
            // loaded this gives null.
            val (navigation, _) = categoriesRepository.navigationState.value
            return navigation?.findCategoryByPath(url)
        }
    }

    /**
     * Resolves a URL to a typed [StoreFinderDestination] for navigation.
     *
     * @param skipPlpCheck when true, skips PLP navigation (used when already on a PLP page).
     * @return The matched [StoreFinderDestination], or null if not matched.
     */
    @Suppress("CyclomaticComplexMethod")
    fun resolveDestination(
        uri: Uri,
        skipPlpCheck: Boolean,
    ): StoreFinderDestination? {
        val url = uri.toString()

        // The order decides the result: a URL that is both a PLP and, for example, a product page
        // becomes a product list. With skipPlpCheck the whole PLP check is skipped, search
        // included.
        val parsedPlpUrl = if (skipPlpCheck) null else buildPlpRequest(uri)
        if (parsedPlpUrl != null) return StoreFinderDestination.ProductList(parsedPlpUrl)

        val promoTaxonomy = parsePromoTaxonomy(url)
        // The topic is the last path segment that is not the taxonomy path itself.
        if (promoTaxonomy?.first == true) return StoreFinderDestination.Tab(promoTaxonomy.second)

        if (isPurchasedProductsInOfferUrl(url)) {
            return StoreFinderDestination.ProductList(
                ProductListParams(plpType = PLPType.PURCHASED_PRODUCTS_IN_OFFER),
            )
        }

        if (isPurchasedProductsUrl(url)) {
            return StoreFinderDestination.ProductList(
                ProductListParams(plpType = PLPType.PURCHASED_PRODUCTS),
            )
        }

        val code = getProductCode(uri)
        if (code != null) return StoreFinderDestination.ProductPage(code)

        if ("gandalf" in uri.pathSegments) {
            val segment = uri.lastPathSegment
            if (segment != null && segment.endsWith(".json", ignoreCase = true)) {
                return StoreFinderDestination.GandalfPage(url)
            }
        }

        uri.lastPathSegment
            ?.takeIf { it.endsWith(".pdf") }
            ?.let { return StoreFinderDestination.PdfDocument(uri) }

        // Home and cart need exact, case-sensitive string equality, so an extra query parameter or
        // trailing slash makes them miss.
        val homeUrl = KVApp.get().getConfigValue(AppConfigKey.AppHomeUrl) as String?
        if (homeUrl != null && url == homeUrl) return StoreFinderDestination.Home

        val cartUrl = KVApp.get().getConfigValue(AppConfigKey.CartUrl) as String?
        if (cartUrl != null && url == cartUrl) return StoreFinderDestination.Cart

        if (isFolderSegment(uri)) return StoreFinderDestination.StoreMarker

        val myKvClubUrls =
            KVApp
                .get()
                .getConfigValue(AppConfigKey.MyKvClubPaths) as ArrayList<String>?
        if (!myKvClubUrls.isNullOrEmpty() && myKvClubUrls.any { url.contains(it) }) {
            return StoreFinderDestination.Account
        }

        val myKvClubLegacyUrls =
            KVApp
                .get()
                .getConfigValue(AppConfigKey.MyKvClubUrl) as Map<String, String>?
        val matchedMyKvClubLegacyUrls = myKvClubLegacyUrls?.values?.any { url.startsWith(it, ignoreCase = true) } == true
        if (matchedMyKvClubLegacyUrls) {
            return StoreFinderDestination.Account
        }

        return null
    }

    /**
     * The checks run in this order: promotion, category, brand, search. A URL that fits more than
     * one becomes the first match.
     */
    fun buildPlpRequest(uri: Uri): ProductListParams? {
        val promoCode = getPromotionCode(uri)
        if (promoCode != null) {
            return ProductListParams(
                plpType = PLPType.PROMOTION,
                promoCode = promoCode,
                query = getFilteredQuery(uri),
            )
        }

        val category = findCategoryHierarchy(uri)
        if (category != null) {
            return ProductListParams(
                plpType = PLPType.CATEGORY,
                category = category,
                query = getFilteredQuery(uri),
            )
        }

        val brandCode = getBrandCode(uri)
        if (brandCode != null) {
            return ProductListParams(
                plpType = PLPType.BRAND,
                brandCode = brandCode,
                query = getFilteredQuery(uri),
            )
        }

        val searchText = getSearchText(uri)
        // "text=" with no value gives an empty string rather than null, so it still counts as a
        // search.
        if (searchText != null) {
            return ProductListParams(
                plpType = PLPType.SEARCH,
                searchTerm = searchText.trim(),
                query = getFilteredQuery(uri),
            )
        }

        return null
    }

    fun resolveBrowserComponent(
        context: Context,
        url: String,
    ): ComponentName? {
        val uri = url.toUri()
        val intent =
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "text/html")
            }

        val packageManager = context.packageManager

        // The text/html type limits the query to web page handlers. The first result is used in
        // whatever order the package manager returns.
        val loadHtmlResolveInfo = packageManager.queryIntentActivities(intent, 0).firstOrNull()

        loadHtmlResolveInfo?.let { resolveInfo ->
            val loadHtmlActivityInfo = resolveInfo.activityInfo
            return ComponentName(loadHtmlActivityInfo.packageName, loadHtmlActivityInfo.name)
        }

        return null
    }

    fun openUri(
        context: Context?,
        uri: Uri?,
        title: String? = null,
        skipPlpCheck: Boolean = false,
    ) {
        val url = uri?.toString() ?: return
        openUrl(
            context,
            url,
            title,
            skipPlpCheck = skipPlpCheck,
        )
    }

    fun openUrl(
        context: Context?,
        inputUrl: String?,
        title: String? = null,
        skipPlpCheck: Boolean = false,
    ) {
        val activity = context?.findActivity() as? MainTabActivity ?: return
        // A blank result after resolving counts as no URL.
        val url = resolveUrl(inputUrl)?.ifBlank { null } ?: return

        val uri = url.toUri()

        // Blocked URLs leave the app before any in-app routing, so a blocked URL never resolves to
        // a destination.
        if (isBlockedUrl(url)) {
            startExternalIntent(context, url)
            return
        }

        val isManaged =
            handleManagedUrl(
                activity = activity,
                uri = uri,
                skipPlpCheck = skipPlpCheck,
            )
        if (isManaged) return

        // Engagement URLs are tried only after in-app routing fails, so a URL that resolves to a
        // destination never opens the engagement web view.
        if (isEngagementEnabledUrl(uri)) {
            activity.openEngagementWeb(uri.toString())
            return
        }

        // The generic Gandalf page needs both a configured template and a last path segment;
        // "{pageId}" is replaced by that segment. Once the template exists this returns true right
        // away, and the web view fallback runs only later, from the callback, when the page
        // reports it was not handled.
        val isGandalfPageResolved =
            uri.lastPathSegment?.let { lastPathSegment ->
                KVApp
                    .get()
                    .getConfigString(CoreDefaults.getLanguageCode(), AppConfigKey.GenericGandalfPageUrl)
                    ?.replace("{pageId}", lastPathSegment)
                    ?.let { pageUrl ->
                        activity.openGandalfPage(pageUrl) { handled ->
                            if (!handled) {
                                openInWebView(activity, uri, title)
                            }
                        }
                        return@let true
                    }
            }
        // Without this return the web view would open as well as the Gandalf page.
        if (isGandalfPageResolved == true) return

        openInWebView(
            activity = activity,
            uri = uri,
            title = title,
        )
    }

    /**
     * Opens only from a MainTabActivity; any other activity, or a missing config value, does
     * nothing.
     */
    fun openCustomerService(context: Activity?) {
        context ?: return
        KVApp
            .get()
            .getConfigString(CoreDefaults.getLanguageCode(), AppConfigKey.CustomerServiceWebAddress)
            ?.let { customerServiceUrl ->
                (context as? MainTabActivity)?.let { it.openWebView(customerServiceUrl) }
            }
    }

    fun openForgottenEmail(context: Activity?) {
        context ?: return
        (
            KVApp
                .get()
                .getConfigValue(AppConfigKey.CustomerServiceForgottenEmail) as String?
        )?.let { forgottenEmail ->
            (context as? MainTabActivity)?.let { it.openWebView(forgottenEmail) }
        }
    }

    companion object {
        private val brandPathRegex = Regex("[^/]+/b/?.+")
        /**
         * E.g. path "/nl/merken/b/12345" gives "12345".
         */
        private val brandCodeRegex = Regex("(?<=/b/)(.*?)(?=/|$)(?:.*)?$")
        private val categoryPathRegex = Regex("[^/]+/(c|lc)/?.+")
        /**
         * The code starts after "/c/" or "/lc/" and is the last segment, e.g. path
         * "/nl/haar/c/20012" gives "20012". The path must also hold at least one non-slash
         * character before the marker.
         */
        private val categoryCodeRegex = Regex("(?<=/(c|lc)/)(.*?)(?=/|$)(?:.*)?$")
        /**
         * This only checks that "/a" appears. The code regex needs "/a/", so a path like "/actie"
         * passes this check but gives no code.
         */
        private val promotionPathRegex = Regex("/a/?.+")
        private val promotionCodeRegex = Regex("(?<=/a/)(.*?)(?=/|$)")
        /**
         * Only "/search", "/nl/search" and "/fr/search" match, as the whole path.
         */
        private val searchPathRegex = Regex("^(?:/fr|/nl)?/search$")

        /**
         * Returns the last path segment if the URL has at least two segments.
         */
        private fun getLastSegmentIfNested(url: Uri?): String? {
            if (url == null) return null
            val segments = url.pathSegments
            return if (segments.size >= 2) segments[segments.size - 1] else null
        }

        /**
         * Returns the [codeRegex] match in the URL path when the path contains [typeRegex],
         * otherwise null.
         */
        private fun extractRegexMatch(url: Uri?, typeRegex: Regex, codeRegex: Regex): String? {
            val url = url?.path ?: return null
            if (!url.contains(typeRegex)) return null
            return codeRegex.find(url)?.value
        }

        /**
         * Returns the last path segment of the URL.
         */
        fun getLastSegment(url: Uri?): String? = url?.pathSegments?.last()

        /**
         * Returns the product code of a product page (the segment following `/p/`),
         * or the last segment of a landing page URL.
         */
        fun getProductCode(url: Uri?): String? {
            // "/x/p/12345" gives "12345" because the segment before the last is "p". Any URL with
            // an "lp" segment gives its last segment.
            if (isProductPage(url)) return getLastSegmentIfNested(url)
            if (isLandingPage(url)) return getLastSegment(url)
            return null
        }

        fun isProductPage(url: Uri?): Boolean {
            url ?: return false
            val segments = url.pathSegments
            if (segments.size >= 2) {
                // The segment before the last must be "p", ignoring case.
                val segment = segments[segments.size - 2]
                if (segment.equals("p", ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

        fun isLandingPage(url: Uri?): Boolean {
            url ?: return false
            // "lp" may appear anywhere in the path, and the match is case-sensitive.
            return url.pathSegments.contains("lp")
        }

        /**
         * Builds a filtered query string from a URI, excluding meta-parameters
         * (sort, text, page, size).
         *
         * @param url URI to extract and filter query parameters from
         * @return Filtered query string (e.g., "facet1=val1&facet2=val2") or null if empty
         */
        private fun getFilteredQuery(url: Uri): String? {
            // E.g. "?sort=price&brand=x&page=2&color=red" gives "brand=x&color=red". Only the
            // first value of each key is kept, and values come back decoded and are joined as they
            // are.
            val META_PARAMS =
                setOf(
                    "sort",
                    "text",
                    "page",
                    "currentPage",
                    "current_page",
                    "size",
                    "pageSize",
                    "page_size",
                    "isMobileView",
                )
            return url.queryParameterNames
                .mapNotNull { key ->
                    val value = url.getQueryParameter(key) ?: return@mapNotNull null
                    "$key=$value".takeUnless { key in META_PARAMS }
                }.joinToString("&")
                .takeIf { it.isNotBlank() }
        }

        /**
         * Returns the brand code if the url is a brand page.
         */
        fun getBrandCode(url: Uri?): String? = extractRegexMatch(url, brandPathRegex, brandCodeRegex)

        /**
         * Returns the promotion code if the url is a promotion page.
         */
        fun getPromotionCode(url: Uri?): String? = extractRegexMatch(url, promotionPathRegex, promotionCodeRegex)

        fun isPurchasedProductsUrl(url: String?): Boolean {
            val purchasedProductsUrls =
                KVApp.get().getConfigValue(AppConfigKey.PurchasedProductsPaths) as List<String>?
            if (purchasedProductsUrls == null) return false
            // Substring match. A missing config or a null URL gives false.
            return url?.let { purchasedProductsUrls.any { url.contains(it) } } == true
        }

        fun isPurchasedProductsInOfferUrl(url: String?): Boolean {
            val purchasedProductsInOfferUrls =
                KVApp.get().getConfigValue(AppConfigKey.PurchasedProductsInOfferPaths) as List<String>?
            if (purchasedProductsInOfferUrls == null) return false
            return url?.let { purchasedProductsInOfferUrls.any { url.contains(it) } } == true
        }

        fun getSearchText(url: Uri?): String? {
            return if (url?.path != null && searchPathRegex.containsMatchIn(url.path!!)) {
                url.getQueryParameter("text")
            } else {
                null
            }
        }

        /**
         * Parses a promo taxonomy URL path and extracts the topic identifier.
         * @param url Full URL to parse
         * @return Pair<Boolean, String> or null
         *         - first: true if promoTaxonomyPath present (boolean)
         *         - second: topic path piece (string)
         */
        fun parsePromoTaxonomy(url: String?): Pair<Boolean, String>? {
            val promoTaxonomyPath =
                KVApp.get().getConfigString(CoreDefaults.getLanguageCode(), AppConfigKey.PromoTaxonomyPath) ?: return null
            if (url?.contains(promoTaxonomyPath) == false) return null

            val segments = Uri.parse(url).pathSegments
            val topicSegment = segments.filter { it != promoTaxonomyPath }.lastOrNull() ?: return null
            return Pair(true, topicSegment)
        }

        /** A promotions page (under the configured promo taxonomy path), whose listing links open in a sheet. */
        fun isPromoBoxPage(url: String?): Boolean = parsePromoTaxonomy(url)?.first == true

        /**
         * Builds a full image URL by combining the base URL with the provided image path.
         * Absolute http URLs are returned unchanged.
         */
        fun buildImageUrl(imagePath: String?): String? {
            // The "http" prefix also covers https, so absolute URLs never get the base. "{lang}"
            // in the base becomes the language code, e.g. base "img/{lang}/" with "a.jpg" gives
            // "img/nl/a.jpg" for language "nl".
            if (imagePath != null && imagePath.startsWith("http")) return imagePath
            if (imagePath.isNullOrBlank()) return null
            val baseUrl =
                KVApp.get().getConfigValue(AppConfigKey.BaseUrlImages) as String?
            val langBasedBaseUrl =
                if (!TextUtils.isEmpty(baseUrl)) {
                    baseUrl?.replace("{lang}", CoreDefaults.getLanguageCode())
                } else {
                    baseUrl
                }
            return "$langBasedBaseUrl$imagePath"
        }

        /**
         * Resolves a URL string by replacing placeholders and prepending base URL if needed.
         * Returns a ready-to-load URL string, or null if the input is null/blank.
         *
         * Handles: {lang} replacement, leading-slash normalization, base URL resolution
         * and appending the mobile view parameter.
         */
        fun resolveUrl(url: String?): String? {
            // "{lang}" is replaced first. A blank result counts as no URL. Anything starting with
            // "http" keeps its host. For other input a slash goes between base and path only when
            // neither has one, e.g. a base without a trailing slash plus "nl/acties" gives base +
            // "/nl/acties".
            val resolved = url?.replace("{lang}", CoreDefaults.getLanguageCode())?.ifBlank { null } ?: return null
            val baseUrl =
                KVApp.get().getConfigValue(AppConfigKey.WebViewBaseURL) as String?

            val result =
                if (resolved.startsWith("http")) {
                    resolved
                } else {
                    val path = if (!resolved.startsWith("/") && baseUrl?.endsWith("/") == false) "/$resolved" else resolved
                    buildString {
                        append(baseUrl)
                        append(path)
                    }
                }

            // The mobile view parameter is added once, joined with "&" when a query already
            // exists, e.g. "x?a=1" with "m=1" gives "x?a=1&m=1". A URL that already contains it is
            // left unchanged.
            val mobile =
                KVApp.get().getConfigValue(AppConfigKey.MobileView) as String?
            return if (mobile != null && result != null && !result.contains(mobile)) {
                "${result}${if (result.contains("?")) "&" else "?"}$mobile"
            } else {
                result
            }
        }

        /**
         * Checks if a URL points to a folder/catalogue based on configured path patterns.
         */
        fun isFolderUri(url: Uri?): Boolean = isFolderUrl(url?.toString())

        fun isFolderUrl(url: String?): Boolean {
            url ?: return false
            val folderUrls = KVApp.get().getConfigValue(AppConfigKey.FolderUrl) as List<String>? ?: return false
            // Matches configured prefixes, ignoring case.
            return folderUrls.any { url.startsWith(it, ignoreCase = true) }
        }

        /**
         * Checks if a URL path ends with a folder/catalogue keyword.
         */
        fun isFolderSegment(uri: Uri): Boolean {
            val segment = uri.lastPathSegment
            // The keywords are matched exactly and case-sensitively against the last segment.
            return segment != null &&
                (segment == "folder" || segment == "folders" || segment == "depliant")
        }
    }

    // endregion

    // region Android-specific helpers

    fun startExternalIntent(
        context: Context?,
        url: String?,
    ) {
        context ?: return
        url ?: return

        try {
            val intent =
                Intent(Intent.ACTION_VIEW, url.toUri()).apply {
                    // When no browser resolves, no component is set and the system picks the
                    // handler.
                    resolveBrowserComponent(context, url)?.let { setComponent(it) }
                }
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast
                .makeText(
                    context,
                    context.getString(R.string.activity_not_found),
                    Toast.LENGTH_LONG,
                ).show()
        }
    }

    // endregion
}
