package com.lanredex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The user that register creates; property names are the JSON keys.
 */
@Serializable
data class UserResponse(
    val id: Int,
    val name: String,
    val email: String
)
