package com.lanredex.app.data

import com.lanredex.app.data.remote.dto.TransactionResponse

/**
 * The transaction that the receipt screen shows, handed over by the statement or the Pix
 * success screen. In-memory, process-wide.
 */
object SelectedTransactionHolder {
    /** A new selection drops an earlier Pix's recipient name and bank. */
    var transaction: TransactionResponse? = null
        set(value) {
            field = value
            displayNameOverride = null
            institution = null
        }
    var credit: Boolean = false
    var myName: String = ""
    // Set only by the Pix success screen, after the transaction: the typed recipient name and bank.
    var displayNameOverride: String? = null
    var institution: String? = null
}
