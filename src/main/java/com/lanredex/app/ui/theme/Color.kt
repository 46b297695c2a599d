/*
 * Declares the app's shared color constants as Compose Color values built from 32-bit ARGB
 * literals, named as brand, surface, background, text, status and icon-circle shades.
 */
package com.lanredex.app.ui.theme

import androidx.compose.ui.graphics.Color

val AcaiPurple = Color(0xFF6B2FB3)
val AcaiPurpleDark = Color(0xFF4B1F80)
val AcaiPurpleLight = Color(0xFFEDE4FB)
val AcaiSurface = Color(0xFFFFFFFF)
val AcaiBackground = Color(0xFFF5F6FA)
val AcaiTextPrimary = Color(0xFF1F2430)
val AcaiTextMuted = Color(0xFF6B7280)
val AcaiSuccess = Color(0xFF1F9D55)
val AcaiDanger = Color(0xFFD64545)
val AcaiIconCircle = Color(0xFFEBEBEE)
