/*
 * Shows an otherwise empty full-screen tab that holds only the bottom navigation bar, with the
 * given route marked as selected and each tab choice passed straight to the caller's handler.
 */
package com.lanredex.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanredex.app.ui.components.BottomNavBar

@Composable
fun PlaceholderTabScreen(
    route: String,
    onNavigateTab: (String) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The bar is pinned to the bottom center, 24 dp above the edge, whatever the box's
        // TopStart default alignment.
        BottomNavBar(
            selectedRoute = route,
            onSelect = onNavigateTab,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 24.dp)
        )
    }
}
