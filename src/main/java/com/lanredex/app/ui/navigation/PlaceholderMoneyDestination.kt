package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanredex.app.ui.screens.PlaceholderTabScreen

/**
 * Intent object for the `placeholder_money` destination.
 *
 * Note: PlaceholderTabScreen has no AnimatedContentScope parameter.
 * The scope receiver is accepted but discarded.
 */
internal class PlaceholderMoneyDestination(private val navigateToTab: (String) -> Unit) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
    ) {
        // Each placeholder tab uses this same screen and differs only by this route literal. Tab
        // switches go through navigateToTab because this class holds no NavHostController.
        PlaceholderTabScreen(
            route = "placeholder_money",
            onNavigateTab = navigateToTab,
        )
    }
}
