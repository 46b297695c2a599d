package com.lanredex.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A quick action: its icon or custom icon slot, label, optional badge and click action.
 */
data class QuickActionSpec(
    val icon: ImageVector?,
    val label: String,
    val badge: String? = null,
    val onClick: () -> Unit,
    val customIcon: (@Composable () -> Unit)? = null,
)
