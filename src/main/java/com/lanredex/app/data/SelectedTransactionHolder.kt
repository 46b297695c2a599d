package com.lanredex.app.data

import com.lanredex.app.data.remote.dto.TransactionResponse

/**
 * The transaction that the receipt screen shows, handed over by the statement or the Pix
 * success screen. In-memory, process-wide.
 */
object SelectedTransactionHolder {
    var transaction: TransactionResponse? = null
    var credit: Boolean = false
    var myName: String = ""
    // Set only by the Pix success screen: the typed recipient name and bank.
    var displayNameOverride: String? = null
    var institution: String? = null

    /** A statement selection drops an earlier Pix's recipient name and bank. */
    @JvmName("selectTransaction")
    fun setTransaction(transaction: TransactionResponse) {
        this.transaction = transaction
        displayNameOverride = null
        institution = null
    }

    @JvmName("selectCredit")
    fun setCredit(credit: Boolean) {
        this.credit = credit
    }

    @JvmName("selectMyName")
    fun setMyName(myName: String) {
        this.myName = myName
    }

    fun isCredit(): Boolean = credit
}
