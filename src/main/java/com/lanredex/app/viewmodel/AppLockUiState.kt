/*
 * Lock screen snapshot: entered PIN, error text, and unlock, biometric and logout flags.
 */
package com.lanredex.app.viewmodel

data class AppLockUiState(
    val pin: String = "",
    val error: String? = null,
    val unlocked: Boolean = false,
    val biometricEnabled: Boolean = false,
    val loggedOut: Boolean = false
)
