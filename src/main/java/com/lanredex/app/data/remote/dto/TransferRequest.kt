/*
 * Transfer payload for encoding; description and recipient_name default to null, so callers may
 * omit them.
 */
package com.lanredex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TransferRequest(
    val to_account_number: String,
    val amount: String,
    val description: String? = null,
    val recipient_name: String? = null
)
