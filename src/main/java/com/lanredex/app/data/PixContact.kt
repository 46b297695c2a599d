/*
 * Serializable record of one saved Pix contact; bankName and cpf default to empty, so stored JSON
 * lacking them still decodes.
 */
package com.lanredex.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PixContact(
    val key: String,
    val name: String,
    val lastUsedAt: Long,
    val bankName: String = "",
    val cpf: String = ""
)
