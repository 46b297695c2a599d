package com.lanredex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// DataStore extension to access the session token preferences file
internal val Context.tokenDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "lanredex_token_prefs"
)
