/*
 * Decoded transaction record whose snake_case property names match the JSON keys; amount stays
 * text, and either account id may be null.
 */
package com.lanredex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TransactionResponse(
    val id: Int,
    val from_account_id: Int?,
    val to_account_id: Int?,
    val amount: String,
    val type: String,
    val description: String?,
    val created_at: String,
    val counterparty_name: String
)
