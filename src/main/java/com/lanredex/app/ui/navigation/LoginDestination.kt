package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.LoginScreen

/**
 * Intent object for the `login` destination.
 *
 * After login the login screen is removed from the back stack.
 */
internal class LoginDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        // popUpTo with inclusive also removes login, so Back from the dashboard cannot return
        // here; registering keeps login on the stack beneath it.
        LoginScreen(
            onLogin = { navController.navigate("dashboard") { popUpTo("login") { inclusive = true } } },
            onCreateAccount = { navController.navigate("register") },
        )
    }
}
