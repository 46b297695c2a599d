/*
 * Serializable account record whose balance arrives as a string; agencia takes its default when
 * the field is absent.
 */
package com.lanredex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AccountResponse(
    val id: Int,
    val account_number: String,
    val balance: String,
    val created_at: String,
    val owner_name: String,
    val agencia: String = "0001"
)
