/*
 * Runs a PIN setup flow with three steps: create a PIN, confirm it, then offer biometrics. One
 * MutableStateFlow holds all state and is exposed read-only, and each input method branches on the
 * current step. A full confirmation is compared with the PIN: a mismatch clears only the
 * confirmation, while a match saves the PIN in a coroutine and only then advances.
 * setBiometricAvailable must run before that save completes, because the finished flag reads the
 * availability at that moment.
 */
package com.lanredex.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanredex.app.data.BankRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Both entry steps cap input at this length and advance when it is reached.
 */
private const val PIN_LENGTH = 4

class SecuritySetupViewModel(private val repository: BankRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(SecuritySetupUiState())
    val uiState: StateFlow<SecuritySetupUiState> = _uiState.asStateFlow()

    fun setBiometricAvailable(available: Boolean) {
        _uiState.update { it.copy(biometricAvailable = available) }
    }

    /**
     * With pin "123", a "4" makes "1234" and a second update moves to CONFIRM_PIN; digits past the
     * cap or during OFFER_BIOMETRIC are dropped.
     */
    fun onDigit(digit: Char) {
        val state = _uiState.value
        when (state.step) {
            SecuritySetupStep.CREATE_PIN -> if (state.pin.length < PIN_LENGTH) {
                val newPin = state.pin + digit
                _uiState.update { it.copy(pin = newPin, error = null) }
                if (newPin.length == PIN_LENGTH) _uiState.update { it.copy(step = SecuritySetupStep.CONFIRM_PIN) }
            }
            SecuritySetupStep.CONFIRM_PIN -> if (state.confirmPin.length < PIN_LENGTH) {
                val newConfirm = state.confirmPin + digit
                _uiState.update { it.copy(confirmPin = newConfirm, error = null) }
                if (newConfirm.length == PIN_LENGTH) confirmPin(state.pin, newConfirm)
            }
            SecuritySetupStep.OFFER_BIOMETRIC -> Unit
        }
    }

    /**
     * dropLast on an empty string gives an empty string, so backspace never returns from confirm
     * to create.
     */
    fun onBackspace() {
        val state = _uiState.value
        when (state.step) {
            SecuritySetupStep.CREATE_PIN -> _uiState.update { it.copy(pin = it.pin.dropLast(1), error = null) }
            SecuritySetupStep.CONFIRM_PIN -> _uiState.update { it.copy(confirmPin = it.confirmPin.dropLast(1), error = null) }
            SecuritySetupStep.OFFER_BIOMETRIC -> Unit
        }
    }

    private fun confirmPin(pin: String, confirmPin: String) {
        if (pin != confirmPin) {
            // pin is kept, so only the confirmation is re-entered.
            _uiState.update { it.copy(confirmPin = "", error = "Os PINs não coincidem, tente de novo") }
            return
        }
        viewModelScope.launch {
            repository.savePin(pin)
            // Step moves only after savePin returns. When biometrics are unavailable,
            // finished is set at once, so setup ends without the offer.
            _uiState.update {
                it.copy(
                    step = SecuritySetupStep.OFFER_BIOMETRIC,
                    error = null,
                    finished = !it.biometricAvailable
                )
            }
        }
    }

    fun onBiometricEnabled() {
        viewModelScope.launch {
            repository.setBiometricEnabled(true)
            _uiState.update { it.copy(finished = true) }
        }
    }

    /**
     * Ends setup with no repository write.
     */
    fun onSkip() {
        _uiState.update { it.copy(finished = true) }
    }
}
