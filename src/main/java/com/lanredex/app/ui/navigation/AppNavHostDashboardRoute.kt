/*
 * Renders the dashboard as a destination: pix area and account detail are pushed on top of it, tab
 * switching goes to a lambda supplied by the caller, and logout resets navigation to login.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.DashboardScreen

internal class AppNavHostDashboardRoute(
    private val navController: NavHostController,
    private val navigateToTab: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DashboardScreen(
            onNavigateToPixArea = { navController.navigate("pix_area") },
            onNavigateToAccountDetail = { navController.navigate("account_detail") },
            onNavigateToTab = navigateToTab,
            onLoggedOut = {
                // Destination id 0 pops the whole back stack
                navController.navigate("login") {
                    popUpTo(0)
                }
            }
        )
    }
}
