/*
 * Shows the Pix processing screen in the navigation graph and maps its three callbacks to
 * NavHostController calls. Done and cancel end the transfer flow by unwinding the back stack.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.PixProcessingScreen

/**
 * Intent object for the Pix processing destination.
 *
 * Done and cancel both pop back past the `pix_key_entry` screen.
 */
internal class PixProcessingDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        // With inclusive = true, pix_key_entry is removed along with every screen above it; if
        // that route is not on the stack, nothing is popped. The receipt is pushed above this
        // screen, so back returns here.
        PixProcessingScreen(
            onDone = { navController.popBackStack("pix_key_entry", inclusive = true) },
            onCancel = { navController.popBackStack("pix_key_entry", inclusive = true) },
            onOpenReceipt = { navController.navigate("transaction_detail") },
        )
    }
}
