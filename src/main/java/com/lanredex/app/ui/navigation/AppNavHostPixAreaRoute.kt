/*
 * Hosts the pix area screen and pushes the key-entry or scanner destinations above it.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.PixAreaScreen

internal class AppNavHostPixAreaRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        PixAreaScreen(
            onClose = { navController.popBackStack() },
            onNavigateToTransfer = { navController.navigate("pix_key_entry") },
            onOpenScanner = { navController.navigate("qr_scanner") }
        )
    }
}
