/*
 * Builds the order-history navigation graph with three screens: the history list, order details
 * and an online invoice viewer. The start route depends on orderCode. A null or empty code starts
 * at the history list; otherwise order details opens directly with isOnline set to true. Screens
 * reach each other through route strings built inline, so those strings have to match the patterns
 * in OrderDestination or navigation fails. The invoice screen keeps the downloaded file in local
 * state so that the toolbar share button can hand it on.
 */
package app.ui.orders

import android.webkit.CookieManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import java.io.File
import java.net.URLEncoder
import app.ui.common.FileWebView
import app.ui.common.KVToolbarContent
import app.ui.common.ToolbarItem
import app.ui.utils.FileShareUtils
import components.AppNavHost
import nl.brisavio.customer.R

@Composable
fun OrderHistoryNavHostComposable(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    orderCode: String? = null,
    onOpenCustomerService: () -> Unit,
    onShowInvoice: (String) -> Unit,
    onBackHome: () -> Unit,
) {
    // Remembered so the back stack survives recomposition. Every inline navigate and popBackStack
    // call below goes through this controller.
    val navController: NavHostController = rememberNavController()
    // For example, orderCode "A12" gives the start route ORDER_DETAILS/A12/true, while null or ""
    // gives the history route.
    val navigationDestination = if (orderCode.isNullOrEmpty()) {
        OrderDestination.ORDER_HISTORY.destination
    } else {
        "ORDER_DETAILS/$orderCode/true"
    }
    AppNavHost(navController, navigationDestination, modifier) {

        composable(
            route = OrderDestination.ORDER_HISTORY.destination,
        ) {
            // The selected order's code and online flag go into the path. For example, code 7 with
            // an offline order navigates to ORDER_DETAILS/7/false.
            OrdersHistoryComposable(
                modifier = Modifier.fillMaxSize(),
                onOrderSelected = { code, isOnline ->
                    navController.navigate("ORDER_DETAILS/$code/$isOnline")
                },
                onBack = onBack,
            )
        }

        composable(
            route = OrderDestination.ORDER_DETAILS.destination,
            arguments = listOf(
                navArgument("orderCode") {
                    type = NavType.StringType
                    // Defaults to this screen's own orderCode parameter, which can be null, so the
                    // argument must be declared nullable.
                    defaultValue = orderCode
                    nullable = true
                },
                navArgument("isOnline") {
                    type = NavType.BoolType
                    defaultValue = true
                }
            ),
        ) {
            // If the arguments bundle is absent, the code falls back to an empty string and the
            // flag to false.
            val selectedOrderCode = it.arguments?.getString("orderCode") ?: ""
            val isOnline = it.arguments?.getBoolean("isOnline") ?: false
            OrderDetailsComposable(
                modifier = Modifier.fillMaxSize(),
                orderCode = selectedOrderCode,
                isOnlineOrder = isOnline,
                onBack = {
                    // Started directly on an order: leaving the details goes home instead of to the history
                    if (!orderCode.isNullOrEmpty()) {
                        onBackHome()
                    } else {
                        navController.popBackStack()
                    }
                },
                onOpenInvoice = {
                    navController.navigate(
                        "ONLINE_INVOICE/${
                            URLEncoder.encode(
                                it
                            )
                        }"
                    )
                },
                onOpenCustomerService = { onOpenCustomerService() }
            )
        }

        // The invoice URL arrives URL-encoded so that its slashes and query fit into a single path
        // segment. The one-argument encode call uses the platform default charset.
        composable(
            route = OrderDestination.ONLINE_INVOICE.destination,
            arguments = listOf(navArgument("invoiceUrl") {
                type = NavType.StringType
            })
        ) {
            // A missing argument yields an empty URL, which is still passed to the cookie lookup
            // and the web view.
            val invoiceUrl = it.arguments?.getString("invoiceUrl") ?: ""
            val context = LocalContext.current
            // Stays null until the web view reports the loaded file. Until then, tapping share
            // does nothing.
            var invoiceFile by remember { mutableStateOf<File?>(null) }
            Scaffold(modifier.fillMaxSize(), topBar = {
                KVToolbarContent(Modifier.fillMaxWidth().background(Color.White), Color.White, actions = listOf(
                    ToolbarItem(
                        icon = painterResource(id = R.drawable.ic_share), action = {
                            invoiceFile?.let { file ->
                                FileShareUtils.share(file, context)
                            }
                        })
                ), showBackButton = true, onBack = { navController.popBackStack() })
            }) { paddingValues ->
                val cookie = CookieManager.getInstance().getCookie(invoiceUrl)
                // Cookies already stored in the shared WebView cookie manager for this URL are
                // passed along, so the invoice request carries them. getCookie returns null when
                // none are stored.
                FileWebView(modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize(), url = invoiceUrl, cookie = cookie,  onFileLoaded = { file ->
                    invoiceFile = file
                })
            }
        }

    }
}
