/*
 * Hosts registration: success moves on to security setup, and going back simply pops to the
 * previous entry.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.RegisterScreen

internal class AppNavHostRegisterRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        RegisterScreen(
            onRegisterSuccess = {
                navController.navigate("security_setup") {
                    // Also removes every entry above login, including register if it was opened
                    // from there, so Back cannot reach the sign-up flow.
                    popUpTo("login") { inclusive = true }
                }
            },
            onBackToLogin = { navController.popBackStack() }
        )
    }
}
