package com.lanredex.app.data

/**
 * Holds draft fields for Pix transfer while user navigates through steps.
 * Uses simple in-memory state, resets on app exit.
 */
object PixTransferDraft {
    /**
     * Process-wide singleton, so every step screen reads and writes the same draft values.
     */
    var key: String = ""
    var amount: String = ""
    var recipientName: String = ""
    var bankName: String = ""
    var cpf: String = ""
    // Prefilled recipient details, null when not set
    var prefilledName: String? = null
    var prefilledBankName: String? = null
    var prefilledCpf: String? = null
}
