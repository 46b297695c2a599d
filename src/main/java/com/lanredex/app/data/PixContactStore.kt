/*
 * Keeps the Pix contact list as one JSON string under a single key in a Preferences DataStore.
 * Readers observe contactsFlow, which decodes and orders contacts most recently used first.
 * upsertContact reads, modifies and rewrites the whole list inside one edit transaction, and clear
 * removes the key so readers then see an empty list.
 */
package com.lanredex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// DataStore extension to access the Pix Contacts preferences file
internal val Context.pixContactsDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "lanredex_pix_contacts_prefs"
)

class PixContactStore(private val context: Context) {

    private val contactsKey = stringPreferencesKey("contacts_json")
    private val json = Json { ignoreUnknownKeys = true }

    // Re-emits on every change to the preferences file; sorting here means the stored order does
    // not matter.
    val contactsFlow: Flow<List<PixContact>> = context.pixContactsDataStore.data.map { prefs ->
        decode(prefs[contactsKey]).sortedByDescending { it.lastUsedAt }
    }

    suspend fun upsertContact(key: String, name: String, bankName: String, cpf: String) {
        context.pixContactsDataStore.edit { prefs ->
            val current = decode(prefs[contactsKey]).filterNot { it.key == key }
            val updated = current + PixContact(key, name, System.currentTimeMillis(), bankName, cpf)
            prefs[contactsKey] = json.encodeToString(updated)
        }
    }

    suspend fun clear() {
        context.pixContactsDataStore.edit { it.remove(contactsKey) }
    }

    // Missing, blank or unparsable data yields an empty list instead of an exception.
    private fun decode(raw: String?): List<PixContact> {
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            json.decodeFromString<List<PixContact>>(raw)
        } catch (e: Exception) {
            emptyList()
        }
    }
}
