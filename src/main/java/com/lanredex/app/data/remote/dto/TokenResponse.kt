package com.lanredex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Login's body; access_token is sent back as the bearer token.
 */
@Serializable
data class TokenResponse(
    val access_token: String,
    val token_type: String = "bearer"
)
