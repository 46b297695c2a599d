package com.lanredex.app.viewmodel

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanredex.app.data.BankRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DashboardViewModel(private val repository: BankRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    init {
        // Each saved photo bumps the version, which makes the screen decode the file again.
        viewModelScope.launch {
            repository.profilePhotoVersion.collect { version ->
                _uiState.update { it.copy(photoVersion = version) }
            }
        }
    }

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getMyAccount()
                .onSuccess { account -> _uiState.update { it.copy(isLoading = false, account = account) } }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message ?: "Não foi possível carregar a conta") }
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            repository.logout()
            _uiState.update { it.copy(loggedOut = true) }
        }
    }

    fun savePhoto(uri: Uri) {
        viewModelScope.launch { repository.saveProfilePhoto(uri) }
    }

    /** Decodes the saved photo; null when there is none or it cannot be decoded. */
    fun loadPhotoBitmap(): ImageBitmap? {
        val file = repository.profilePhotoFile()
        if (!file.exists()) return null
        return BitmapFactory.decodeFile(file.path)?.asImageBitmap()
    }
}
