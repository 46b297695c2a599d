/*
 * Loads the current account and up to 100 transactions from the repository into a state flow the
 * screen observes, and stores the search query that the state uses for filtering. Loading starts
 * on construction and can be repeated by calling load.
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

class AccountDetailViewModel(
    private val repository: BankRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(AccountDetailUiState())
    val uiState: StateFlow<AccountDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clears any earlier error so the screen shows loading instead.
            _uiState.update { it.copy(isLoading = true, error = null) }
            val accountResult = repository.getMyAccount()
            // The two requests run one after the other in one coroutine. A failed transactions
            // request becomes an empty list, and only an account failure is shown as an error.
            val transactionsResult = repository.getMyTransactions(limit = 100)

            accountResult
                .onSuccess { account ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            account = account,
                            transactions = transactionsResult.getOrNull().orEmpty()
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message ?: "Não foi possível carregar o extrato") }
                }
        }
    }

    fun onSearchQueryChange(query: String) {
        // Only the query changes here, and filtering happens in the state's derived property, so
        // nothing is reloaded.
        _uiState.update { it.copy(searchQuery = query) }
    }
}
