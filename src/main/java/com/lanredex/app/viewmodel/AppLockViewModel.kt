/*
 * Runs a four-digit PIN lock screen whose whole state lives in one StateFlow. Digits build up the
 * PIN, and the fourth one starts an asynchronous repository check that either sets unlocked or
 * clears the PIN with an error message. At creation it loads from the repository whether biometric
 * unlock is enabled, and a reported biometric success unlocks directly. Logout waits for the
 * repository call before flagging loggedOut.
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

private const val PIN_LENGTH = 4

class AppLockViewModel(private val repository: BankRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(AppLockUiState())
    val uiState: StateFlow<AppLockUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            _uiState.update { it.copy(biometricEnabled = repository.isBiometricEnabled()) }
        }
    }

    fun onDigit(digit: Char) {
        // Digits past four are dropped, so a full PIN awaiting verification is not checked again;
        // "123" plus '4' reaches full length and starts verification.
        if (_uiState.value.pin.length == PIN_LENGTH) return
        val newPin = (_uiState.value.pin + digit).take(PIN_LENGTH)
        _uiState.update { it.copy(pin = newPin, error = null) }
        if (newPin.length == PIN_LENGTH) {
            verifyPin(newPin)
        }
    }

    fun onBackspace() {
        // On an empty PIN dropLast leaves it empty, and any error is cleared too.
        _uiState.update { it.copy(pin = it.pin.dropLast(1), error = null) }
    }

    private fun verifyPin(pin: String) {
        viewModelScope.launch {
            if (repository.verifyPin(pin)) {
                _uiState.update { it.copy(unlocked = true) }
            } else {
                // Clearing the PIN lets onDigit accept a fresh four-digit attempt.
                _uiState.update { it.copy(error = "PIN incorreto", pin = "") }
            }
        }
    }

    fun onBiometricSuccess() {
        _uiState.update { it.copy(unlocked = true) }
    }

    fun logout() {
        viewModelScope.launch {
            repository.logout()
            _uiState.update { it.copy(loggedOut = true) }
        }
    }
}
