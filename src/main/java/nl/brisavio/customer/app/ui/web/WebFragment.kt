/*
 * Hosts a Compose web screen whose URL, subtitle and colors travel in a plain Bundle.
 * buildArguments writes them under fixed string keys, colors as ARGB ints, and onCreateView reads
 * the same keys back and turns the ints into Color. It hands these to WebScreen together with a
 * Koin-injected UrlManager, two view models and the navigation controller. Both view models are
 * scoped to the activity, so this fragment shares their instances with other fragments in the same
 * activity.
 */
package nl.brisavio.customer.app.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import compose.setAppContent
import app.ui.mainnav.BecomeMemberViewModel
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.scan.ScanViewModel
import theme.DefaultBackgroundColor
import theme.DefaultTitleColor
import app.web.WebScreen

/**
 * Fragment with an embedded web view.
 */
class WebFragment :
    Fragment() {
    /**
     * Keys here must match the ones read in onCreateView; an omitted color is stored as a null
     * value rather than left out.
     */
    companion object {
        /**
         * @param url The URL to embed.
         * @param title An optional sub title.
         * @param titleColor The title color.
         * @param backgroundColor The background color.
         * @return A bundle with arguments.
         */
        fun buildArguments(
            url: String,
            title: String? = null,
            titleColor: Color? = null,
            backgroundColor: Color? = null,
        ): Bundle = bundleOf(
            "URL" to url,
            "TITLE" to title,
            "TITLE_COLOR" to titleColor?.toArgb(),
            "BACKGROUND_COLOR" to backgroundColor?.toArgb(),
        )
    }

    /**
     * Resolved lazily from Koin on first access.
     */
    private val core by inject<UrlManager>()
    /**
     * Scoping to requireActivity() means the activity must already be attached when this is first
     * read.
     */
    private val pageViewModel by viewModel<BecomeMemberViewModel>(
        ownerProducer = {
            requireActivity()
        },
    )

    /**
     * Passed to WebScreen as its searchByScanViewModel.
     */
    private val webViewModel by viewModel<ScanViewModel>(
        ownerProducer = {
            requireActivity()
        },
    )
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val args = arguments
        return ComposeView(requireContext()).setAppContent {
            // A missing arguments bundle or URL entry yields an empty page URL.
            val url = args?.getString("URL") ?: ""
            val title = args?.getString("TITLE")
            // Bundle.getInt returns the default for a missing or null entry, so
            // buildArguments(url) with no colors gives DefaultTitleColor here. Only a missing
            // arguments bundle makes this null.
            val titleColor =
                args?.let { Color(it.getInt("TITLE_COLOR", DefaultTitleColor.toArgb())) }
            val backgroundColor =
                args?.let { Color(it.getInt("BACKGROUND_COLOR", DefaultBackgroundColor.toArgb())) }
            // The cast gives null when the host activity is not a MainTabActivity.
            WebScreen(
                pageUrl = url,
                pageTitle = title,
                titleColor = titleColor,
                barColor = backgroundColor,
                urlManager = core,
                activity = activity as? MainTabActivity,
                navController = findNavController(),
                mainViewModel = pageViewModel,
                searchByScanViewModel = webViewModel,
            )
        }
    }
}
