/*
 * Exposes the repository's saved Pix contacts to the screen as a StateFlow that holds an empty
 * list until the first emission.
 */
package com.lanredex.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanredex.app.data.BankRepository
import com.lanredex.app.data.PixContact
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/** Saved Pix contacts, newest first, as the repository stores them. */
class PixContactsViewModel(repository: BankRepository) : ViewModel() {
    /**
     * Collection goes on for 5 s after the last subscriber leaves, so a quick rotation does not
     * restart the upstream.
     */
    val contacts: StateFlow<List<PixContact>> = repository.pixContacts
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
}
