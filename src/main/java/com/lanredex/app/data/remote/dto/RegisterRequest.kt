package com.lanredex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys of the register request.
 */
@Serializable
data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String
)
