package com.lanredex.app.ui.components

import com.lanredex.app.data.remote.dto.TransactionResponse

/**
 * Élément de la liste portant une seule transaction.
 */
internal data class TransactionEntry(
    val transaction: TransactionResponse,
) : TransactionListEntry
