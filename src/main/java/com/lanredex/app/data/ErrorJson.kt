package com.lanredex.app.data

import kotlinx.serialization.json.Json

/**
 * Decodes the server's bodies; keys the app does not know are skipped.
 */
val errorJson = Json { ignoreUnknownKeys = true }
