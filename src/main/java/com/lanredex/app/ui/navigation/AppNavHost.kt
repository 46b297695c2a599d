/*
 * Chooses where the app opens from the repository's sign-in and security state, then builds the
 * navigation graph from that route. A spinner shows until the choice is made. After that, an auth
 * flow is watched so that a lost session sends the user back to login. One tab-navigation lambda
 * is shared by the dashboard and placeholder screens.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lanredex.app.data.BankRepository
import com.lanredex.app.di.ServiceLocator
import kotlinx.coroutines.flow.first

@Composable
fun AppNavHost() {
    val context = LocalContext.current
    // Because remember has no keys, the service locator is asked once while this composable stays
    // in composition.
    val repository: BankRepository = remember { ServiceLocator.provideRepository(context) }
    val navController = rememberNavController()

    // Start destination is resolved asynchronously on first composition
    var startDestination by remember { mutableStateOf<String?>(null) }

    // Set start destination once on first composition
    LaunchedEffect(Unit) {
        // first() waits for one auth emission. Signed-out users go to login, signed-in users with
        // security configured go to lock, and the rest go to dashboard.
        startDestination = if (!repository.isAuthenticated.first()) {
            "login"
        } else if (repository.isSecurityConfigured()) {
            "lock"
        } else {
            "dashboard"
        }
    }

    // Don't render NavHost until start destination is determined
    val destination = startDestination
    // The early return keeps the auth watcher and NavHost below out of composition until the
    // effect sets a route, which triggers recomposition.
    if (destination == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    // Reactive auth check — navigate to login when session ends
    val isAuthenticated by repository.isAuthenticated
        .collectAsStateWithLifecycle(initialValue = true)

    // This reruns on each auth change. The initialValue true stops a redirect to login before the
    // flow's first emission.
    LaunchedEffect(isAuthenticated) {
        val currentRoute = navController.currentDestination?.route
        // Login and register are skipped so a signed-out user already there is not navigated
        // again.
        if (!isAuthenticated && currentRoute != "login" && currentRoute != "register") {
            navController.navigate("login") {
                // popUpTo(0) is used here to clear the back stack, so back from login does not
                // reach signed-in screens.
                popUpTo(0)
            }
        }
    }

    // With stack dashboard and placeholder_money, going to placeholder_gift pops back to
    // dashboard, saves money's state and pushes gift. launchSingleTop avoids a duplicate copy of
    // the same tab.
    val navigateToTab: (String) -> Unit = remember(navController) {
        { route: String ->
            navController.navigate(route) {
                popUpTo("dashboard") { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        }
    }

    // The NavHost reads the start destination as already resolved above, so it is never null here.
    NavHost(
        navController = navController,
        startDestination = destination
    ) {
        // Auth screens
        composable("login") { LoginDestination(navController)(this, it) }
        composable("register") { AppNavHostRegisterRoute(navController)(this, it) }

        // Security
        composable("security_setup") { AppNavHostSecuritySetupRoute(navController)(this, it) }
        composable("lock") { AppNavHostAppLockRoute(navController)(this, it) }

        // Main app
        composable("dashboard") { AppNavHostDashboardRoute(navController, navigateToTab)(this, it) }

        // Pix flow
        composable("pix_area") { AppNavHostPixAreaRoute(navController)(this, it) }
        // These routes pass a content lambda directly instead of wrapping the call in a block.
        composable("pix_key_entry", content = PixKeyEntryRoute(navController))
        composable("qr_scanner", content = QrScannerRoute(navController))
        composable("pix_amount", content = PixAmountRoute(navController))
        composable("pix_processing") { PixProcessingDestination(navController)(this, it) }

        // Other
        composable("account_detail") { AccountDetailDestination(navController)(this, it) }
        composable("transaction_detail") { TransactionDetailDestination(navController)(this, it) }

        // Placeholder screens
        composable("placeholder_money") { PlaceholderMoneyDestination(navigateToTab)(this, it) }
        composable("placeholder_gift") { PlaceholderGiftDestination(navigateToTab)(this, it) }
        composable("placeholder_phone") { PlaceholderPhoneDestination(navigateToTab)(this, it) }
    }
}
