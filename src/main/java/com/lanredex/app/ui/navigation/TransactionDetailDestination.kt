/*
 * Shows the transaction detail screen, whose only exit is a plain pop of the top entry. That
 * returns to whichever screen pushed "transaction_detail", such as account detail or the Pix
 * receipt action.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.ui.screens.TransactionDetailScreen

/**
 * Intent object for the `transaction_detail` destination.
 */
internal class TransactionDetailDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        TransactionDetailScreen(
            onBack = { navController.popBackStack() },
        )
    }
}
