/*
 * Shows the account detail screen inside the navigation host and turns its three callbacks into
 * NavHostController calls. Back pops the top entry, and transfer and transaction detail push the
 * fixed routes "pix_key_entry" and "transaction_detail".
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.AccountDetailScreen

/**
 * Intent object for the account detail destination.
 */
internal class AccountDetailDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        // Each lambda captures navController, so a tap acts on the back stack as it is at that
        // moment.
        AccountDetailScreen(
            onBack = { navController.popBackStack() },
            onNavigateToTransfer = { navController.navigate("pix_key_entry") },
            onNavigateToTransactionDetail = { navController.navigate("transaction_detail") },
        )
    }
}
