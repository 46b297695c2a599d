/*
 * Drives the sign-in screen: login runs the repository call in viewModelScope and publishes its
 * progress through one AuthUiState flow, which the screen can only read, through uiState.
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

class LoginViewModel(private val repository: BankRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun login(email: String, password: String) {
        viewModelScope.launch {
            // Loading is set and any earlier error cleared before the call, so a retry does not
            // keep showing the previous message.
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.login(email.trim(), password)
                .onSuccess { _uiState.update { it.copy(isLoading = false, done = true) } }
                .onFailure { error -> _uiState.update { it.copy(isLoading = false, error = error.message) } }
        }
    }
}
