/*
 * Serializable error body whose detail is null when the JSON omits it.
 */
package com.lanredex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorBody(
    val detail: String? = null
)
