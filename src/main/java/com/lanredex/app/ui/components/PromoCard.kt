package com.lanredex.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file; equality compares icon, title and subtitle.
 */
private data class PromoCard(val icon: ImageVector, val title: String, val subtitle: String)
