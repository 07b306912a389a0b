/*
 * Shows a club promotion screen and routes the user's choice based on an optional origin.
 * createArguments stores the origin, and onViewCreated reads it and passes it to both navigation
 * callbacks. The screen shows the current user's first name and asks the activity-scoped view
 * model to refresh.
 */
package nl.brisavio.customer.app.ui.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import app.enrollment.PromoteClubScreen
import app.product.feature.Destination
import app.ui.mainnav.BecomeMemberViewModel
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.KVApp
import org.koin.androidx.viewmodel.ext.android.viewModel
import analytics.AnalyticsTracker
import app.page.Page
import compose.setAppContent
import databinding.FragmentPromoteClubBinding
import base.BaseFragment

class PromoteClubFragment : BaseFragment() {
    /**
     * Scoped to the activity, so fragments requesting it with the same owner share one instance
     * that outlives this view.
     */
    private val viewModel by viewModel<BecomeMemberViewModel>(ownerProducer = { requireActivity() })
    private lateinit var binding: FragmentPromoteClubBinding

    companion object {
        /**
         * Creates bundle arguments for this fragment.
         */
        fun createArguments(
            origin: Destination? = null,
            destination: Destination? = null,
        ) = Bundle().apply {
            // Null values are left out of the bundle, so reading that key later yields null.
            origin?.let { putParcelable("origin", it) }
            destination?.let { putParcelable("destination", it) }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentPromoteClubBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the fragment was opened without arguments or without an origin.
        val origin: Destination? = arguments?.getParcelable("origin")

        AnalyticsTracker.track(Page.NotMemberLoginPage())
        binding.composableContainer.setAppContent {
            // Starts as null, so firstName is null until the user stream first emits.
            val user by KVApp.get().user.asFlow().collectAsStateWithLifecycle(initialValue = null)
            // Keyed on Unit, so it runs once per composition, not on each recomposition.
            LaunchedEffect(Unit) { viewModel.refresh() }
            PromoteClubScreen(
                firstName = user?.firstName,
                onClickCta = { navigateToBecomeMember(origin) },
                onClickBack = { navigateBackOrHome(origin) },
            )
        }
    }

    private fun navigateToBecomeMember(origin: Destination?) {
        findNavController().navigate(
            R.id.becomeMemberFragment,
            args = BecomeMemberFragment(
                origin ?: Destination.ClubPromoter,
            )
        )
    }

    private fun navigateBackOrHome(origin: Destination?) {
        // A Checkout origin goes to checkout instead of popping; every other origin, including
        // null, pops the back stack.
        when (origin) {
            is Destination.Checkout -> findNavController().navigate(R.id.checkoutFragment)
            else -> findNavController().popBackStack()
        }
    }
}
