/*
 * Wraps the app-lock screen as a navigation destination, turning its unlock and logout callbacks
 * into back-stack changes on the shared controller.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.AppLockScreen

internal class AppNavHostAppLockRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AppLockScreen(
            onUnlocked = {
                navController.navigate("dashboard") {
                    // Removing "lock" itself means Back from the dashboard cannot return to the
                    // lock screen.
                    popUpTo("lock") { inclusive = true }
                }
            },
            onLoggedOut = {
                // Destination id 0 pops the whole back stack
                navController.navigate("login") { popUpTo(0) }
            }
        )
    }
}
