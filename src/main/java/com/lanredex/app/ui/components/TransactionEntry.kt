package com.lanredex.app.ui.components

import com.lanredex.app.data.remote.dto.TransactionResponse

/**
 * A list row that holds a single transaction.
 */
internal data class TransactionEntry(
    val transaction: TransactionResponse,
) : TransactionListEntry
