package com.lanredex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// DataStore extension to access the Pix Contacts preferences file
internal val Context.pixContactsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "lanredex_pix_contacts_prefs"
)
