/*
 * Drives the account-creation screen: register chains the repository's register and login calls
 * inside viewModelScope and reports loading, completion or the failing call's message through one
 * AuthUiState flow.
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

class RegisterViewModel(private val repository: BankRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * Registers, then signs in with the same e-mail and password, so the new user leaves this
     * screen with a token.
     */
    fun register(name: String, email: String, password: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Name and e-mail are trimmed and the password is passed as typed. A register failure
            // skips login. getOrThrow inside mapCatching turns a login failure into this result's
            // failure, so that failure's message is what reaches error.
            repository.register(name.trim(), email.trim(), password)
                .mapCatching { repository.login(email.trim(), password).getOrThrow() }
                .onSuccess { _uiState.update { it.copy(isLoading = false, done = true) } }
                .onFailure { error -> _uiState.update { it.copy(isLoading = false, error = error.message) } }
        }
    }
}
