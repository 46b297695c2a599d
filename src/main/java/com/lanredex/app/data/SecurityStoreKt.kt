@file:JvmName("SecurityStoreKt")

package com.lanredex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * One DataStore for this file; renaming it loses the stored PIN.
 */
internal val Context.securityDataStore: DataStore<Preferences> by preferencesDataStore(name = "lanredex_security_prefs")
