package com.lanredex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// DataStore extension to access the Profile Photo preferences file
internal val Context.profilePhotoDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "lanredex_profile_photo_prefs"
)
