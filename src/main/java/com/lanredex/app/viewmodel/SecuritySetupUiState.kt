package com.lanredex.app.viewmodel

enum class SecuritySetupStep { CREATE_PIN, CONFIRM_PIN, OFFER_BIOMETRIC }

/**
 * Starts on CREATE_PIN with both entries empty; setup is finished once the biometric offer is
 * done (accepted, declined or skipped).
 */
data class SecuritySetupUiState(
    val step: SecuritySetupStep = SecuritySetupStep.CREATE_PIN,
    val pin: String = "",
    val confirmPin: String = "",
    val error: String? = null,
    val biometricAvailable: Boolean = false,
    val finished: Boolean = false
)
