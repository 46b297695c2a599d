package com.lanredex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// DataStore extension to access the session token preferences file
internal val Context.tokenDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "lanredex_token_prefs"
)

/**
 * Keeps the session's access token; a missing key reads as null, meaning signed out.
 */
class TokenStore(private val context: Context) {
    private val tokenKey = stringPreferencesKey("access_token")

    val tokenFlow: Flow<String?> = context.tokenDataStore.data.map { prefs -> prefs[tokenKey] }

    suspend fun saveToken(token: String) {
        context.tokenDataStore.edit { prefs -> prefs[tokenKey] = token }
    }

    suspend fun clear() {
        context.tokenDataStore.edit { prefs -> prefs.remove(tokenKey) }
    }
}
