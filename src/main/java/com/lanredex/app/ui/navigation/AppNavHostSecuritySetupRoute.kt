/*
 * Hosts the security setup step and replaces it with the dashboard once setup completes.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.SecuritySetupScreen

internal class AppNavHostSecuritySetupRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SecuritySetupScreen(
            onSetupComplete = {
                navController.navigate("dashboard") {
                    // The inclusive pop keeps Back on the dashboard from reopening setup; when
                    // setup was reached from registration, login was already removed as well.
                    popUpTo("security_setup") { inclusive = true }
                }
            }
        )
    }
}
