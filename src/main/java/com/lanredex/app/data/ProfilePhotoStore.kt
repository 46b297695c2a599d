/*
 * Copies a picked image into one fixed file in the app's private files directory and keeps an
 * integer counter in a preferences DataStore. The counter rises after each save, so collectors of
 * versionFlow can tell that the file's content changed even though its path stays the same.
 * Clearing deletes the file and removes the counter, so the flow reports 0 again.
 */
package com.lanredex.app.data

import android.content.Context
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// DataStore extension to access the Profile Photo preferences file
internal val Context.profilePhotoDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "lanredex_profile_photo_prefs"
)

/**
 * Stores profile photo file in app's private files dir, and a version counter in DataStore
 * so UI can observe changes.
 */
class ProfilePhotoStore(private val context: Context) {
    private val versionKey = intPreferencesKey("photo_version")

    val versionFlow: Flow<Int> = context.profilePhotoDataStore.data.map { prefs ->
        prefs[versionKey] ?: 0
    }

    fun photoFile(): File = File(context.filesDir, "profile_photo.jpg")

    suspend fun savePhotoFromUri(uri: Uri) {
        // A null stream returns early, leaving both the file and the counter unchanged.
        val input = context.contentResolver.openInputStream(uri) ?: return
        val bytes = input.use { it.readBytes() }
        photoFile().writeBytes(bytes)
        context.profilePhotoDataStore.edit { prefs ->
            val current = prefs[versionKey] ?: 0
            // For example, a stored 3 becomes 4, and a missing key counts as 0, so the first save
            // stores 1.
            prefs[versionKey] = current + 1
        }
    }

    suspend fun clear() {
        photoFile().delete()
        context.profilePhotoDataStore.edit { prefs ->
            prefs.remove(versionKey)
        }
    }
}
