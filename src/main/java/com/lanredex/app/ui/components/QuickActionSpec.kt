package com.lanredex.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Spécification d'une action rapide : icône ou slot personnalisé, libellé,
 * badge optionnel, et action au clic.
 */
data class QuickActionSpec(
    val icon: ImageVector?,
    val label: String,
    val badge: String? = null,
    val onClick: () -> Unit,
    val customIcon: (@Composable () -> Unit)? = null,
)
