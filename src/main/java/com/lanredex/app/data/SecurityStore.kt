/*
 * Keeps a salted PBKDF2 hash of the user's PIN and a biometric on/off flag in a Preferences
 * DataStore, exposed both as flows and as one-shot suspend reads. savePin builds a
 * "scheme$iterations$saltHex$keyHex" string through hashPin and derive. verifyPin parses that
 * string, re-derives with the stored salt, count and key length, and compares byte arrays with
 * MessageDigest.isEqual. Values without the scheme prefix are treated as plain SHA-256 hex and
 * rewritten in the salted form once they match.
 */
package com.lanredex.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Top-level delegate so the process holds one DataStore for this file name, which Preferences
 * DataStore requires.
 */
internal val Context.securityDataStore: DataStore<Preferences> by preferencesDataStore(name = "lanredex_security_prefs")

class SecurityStore(private val context: Context) {
    private val pinHashKey = stringPreferencesKey("pin_hash")
    private val biometricEnabledKey = booleanPreferencesKey("biometric_enabled")
    private val pinHashScheme = "pbkdf2_sha256"
    private val pinHashSeparator = "$"
    // Written into each new hash; verifyPin reads the count back from the stored string, so
    // changing this affects only hashes saved afterwards.
    private val pinHashIterations = 100_000
    private val pinSaltBytes = 16
    private val pinKeyBits = 256
    private val secureRandom = SecureRandom()

    // A hash in either format counts as configured; the biometric flag alone does not.
    val isConfiguredFlow: Flow<Boolean> = context.securityDataStore.data.map { prefs ->
        prefs[pinHashKey] != null
    }

    val biometricEnabledFlow: Flow<Boolean> = context.securityDataStore.data.map { prefs ->
        prefs[biometricEnabledKey] ?: false
    }

    suspend fun isConfigured(): Boolean {
        val prefs = context.securityDataStore.data.first()
        return prefs[pinHashKey] != null
    }

    suspend fun isBiometricEnabled(): Boolean {
        val prefs = context.securityDataStore.data.first()
        return prefs[biometricEnabledKey] ?: false
    }

    suspend fun savePin(pin: String) {
        context.securityDataStore.edit { prefs ->
            prefs[pinHashKey] = hashPin(pin)
        }
    }

    suspend fun verifyPin(pin: String): Boolean {
        val prefs = context.securityDataStore.data.first()
        val storedHash = prefs[pinHashKey] ?: return false
        if (storedHash.startsWith(pinHashScheme + pinHashSeparator)) {
            val parts = storedHash.split(pinHashSeparator)
            // For example "pbkdf2_sha256$100000$<32 hex>$<64 hex>" splits into exactly four parts;
            // any other count is rejected.
            if (parts.size != 4) return false
            val iterations = parts[1].toIntOrNull()?.takeIf { it > 0 } ?: return false
            val salt = fromHex(parts[2]) ?: return false
            val expected = fromHex(parts[3]) ?: return false
            // Key length comes from the stored bytes: 64 hex chars give 32 bytes, so 256 bits,
            // matching what hashPin wrote.
            val actual = derive(pin, salt, iterations, expected.size * 8)
            return MessageDigest.isEqual(expected, actual)
        }
        // Older installs kept a plain digest; upgrade it once the PIN matches
        val matches = MessageDigest.isEqual(
            storedHash.toByteArray(Charsets.UTF_8),
            hash(pin).toByteArray(Charsets.UTF_8)
        )
        // The rewrite uses a fresh random salt, so the stored string changes even though the PIN
        // is the same.
        if (matches) {
            context.securityDataStore.edit { p ->
                p[pinHashKey] = hashPin(pin)
            }
        }
        return matches
    }

    suspend fun setBiometricEnabled(enabled: Boolean) {
        context.securityDataStore.edit { prefs ->
            prefs[biometricEnabledKey] = enabled
        }
    }

    suspend fun clear() {
        context.securityDataStore.edit { prefs ->
            prefs.remove(pinHashKey)
            // After this, both reads report false: no hash means unconfigured, and the biometric
            // flag falls back to its default.
            prefs.remove(biometricEnabledKey)
        }
    }

    // Lowercase hex string of the value's SHA-256 digest
    private fun hash(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { byte -> "%02x".format(byte) }
    }

    private fun hashPin(pin: String): String {
        // 16 random bytes become 32 hex characters in the stored string.
        val salt = ByteArray(pinSaltBytes).also { secureRandom.nextBytes(it) }
        val derived = derive(pin, salt, pinHashIterations, pinKeyBits)
        return listOf(pinHashScheme, pinHashIterations.toString(), toHex(salt), toHex(derived))
            .joinToString(pinHashSeparator)
    }

    private fun derive(pin: String, salt: ByteArray, iterations: Int, keyBits: Int): ByteArray {
        val spec = PBEKeySpec(pin.toCharArray(), salt, iterations, keyBits)
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        } finally {
            // Wipes the spec's copy of the PIN characters whether or not key generation throws.
            spec.clearPassword()
        }
    }

    private fun toHex(bytes: ByteArray): String =
        bytes.joinToString("") { byte -> "%02x".format(byte) }

    private fun fromHex(value: String): ByteArray? {
        // Empty or odd-length input is refused before chunking; a non-hex pair throws
        // NumberFormatException, which also yields null.
        if (value.isEmpty() || value.length % 2 != 0) return null
        return try {
            value.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        } catch (e: NumberFormatException) {
            null
        }
    }
}
