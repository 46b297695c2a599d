/*
 * Holds everything the Pix processing screen shows, with defaults for the starting state: loading
 * at zero progress, no transaction and no error.
 */
package com.lanredex.app.viewmodel

import com.lanredex.app.data.remote.dto.TransactionResponse

data class PixProcessingUiState(
    val phase: PixProcessingPhase = PixProcessingPhase.LOADING,
    val loadingText: String = "Transferindo...",
    val progress: Float = 0f,
    val transaction: TransactionResponse? = null,
    val myName: String = "",
    val bankName: String = "",
    val error: String? = null,
)
