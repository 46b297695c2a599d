package com.lanredex.app.viewmodel

/**
 * Login and register: done turns true once the user is signed in.
 */
data class AuthUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val done: Boolean = false
)
