/*
 * Holds the account detail screen's state and derives the searchable transaction list from it.
 * Each transaction is matched against a Portuguese direction label plus its description, so users
 * can search by direction as well as by text.
 */
package com.lanredex.app.viewmodel

import com.lanredex.app.data.remote.dto.AccountResponse
import com.lanredex.app.data.remote.dto.TransactionResponse

data class AccountDetailUiState(
    val isLoading: Boolean = true,
    val account: AccountResponse? = null,
    val transactions: List<TransactionResponse> = emptyList(),
    val searchQuery: String = "",
    val error: String? = null
) {
    val filteredTransactions: List<TransactionResponse>
        get() {
            // A blank query returns the full list unfiltered, with no label work done.
            if (searchQuery.isBlank()) return transactions
            val query = searchQuery.trim().lowercase()
            return transactions.filter { transaction ->
                val isReceived = if (transaction.type == "admin_adjustment") {
                    (transaction.amount.toDoubleOrNull() ?: 0.0) >= 0.0
                } else {
                    // A non-adjustment transaction counts as received when its destination id
                    // equals the loaded account's id, and as sent otherwise.
                    transaction.to_account_id == account?.id
                }
                val typeLabel = when {
                    transaction.type == "admin_adjustment" -> "ajuste administrativo"
                    isReceived -> "recebido"
                    else -> "enviado"
                }
                // Example: the query " Rec " becomes "rec" and matches "recebido pix". A null
                // description adds nothing beyond the label.
                val searchableText = "$typeLabel ${transaction.description.orEmpty()}".lowercase()
                searchableText.contains(query)
            }
        }
}
