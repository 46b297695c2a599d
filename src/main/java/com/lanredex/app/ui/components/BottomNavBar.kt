/*
 * Draws a rounded, floating bar of four icon-only tabs and reports taps back to the caller. Each
 * tab pairs a route string from BottomNavRoutes with an icon. The bar compares each tab's route
 * with selectedRoute to decide which tab is highlighted, and a tap passes that tab's route to
 * onSelect. The bar keeps no state of its own, so the caller must update selectedRoute after
 * onSelect for the highlight to move.
 */
package com.lanredex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.lanredex.app.ui.theme.AcaiPurple
import com.lanredex.app.ui.theme.AcaiPurpleLight
import com.lanredex.app.ui.theme.AcaiSurface
import com.lanredex.app.ui.theme.AcaiTextPrimary

/**
 * The route is both the key matched against selectedRoute and the value handed to onSelect.
 */
private data class BottomNavTab(val route: String, val icon: ImageVector)

/**
 * List order sets the left-to-right order of the tabs on screen.
 */
private val bottomNavTabs = listOf(
    BottomNavTab(BottomNavRoutes.DASHBOARD, Icons.Filled.SwapVert),
    BottomNavTab(BottomNavRoutes.MONEY, Icons.Filled.AttachMoney),
    BottomNavTab(BottomNavRoutes.GIFT, Icons.Filled.CardGiftcard),
    BottomNavTab(BottomNavRoutes.PHONE, Icons.Filled.Smartphone),
)

/**
 * If selectedRoute matches no tab, no tab is highlighted. Tapping the tab that is already selected
 * still calls onSelect.
 */
@Composable
fun BottomNavBar(
    selectedRoute: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    /**
     * navigationBarsPadding keeps the bar clear of the system navigation bar.
     */
    Surface(
        modifier = modifier.navigationBarsPadding(),
        shape = RoundedCornerShape(32.dp),
        color = AcaiSurface,
        shadowElevation = 8.dp,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            bottomNavTabs.forEach { tab ->
                val selected = tab.route == selectedRoute
                // Each tab is a fixed 48 dp circle, and only the selected tab gets a light purple
                // fill behind its icon.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(
                            color = if (selected) AcaiPurpleLight else Color.Transparent,
                            shape = CircleShape,
                        )
                        .clickable { onSelect(tab.route) },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = tab.icon,
                        contentDescription = null,
                        tint = if (selected) AcaiPurple else AcaiTextPrimary,
                    )
                }
            }
        }
    }
}
