/*
 * Supplies the content for the QR scanner destination; its only callback pops the back stack, so
 * this route passes no scan result back.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.QrScannerScreen

internal fun QrScannerRoute(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    QrScannerScreen(
        onBack = { navController.popBackStack() }
    )
}
