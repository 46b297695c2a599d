/*
 * On creation it plays a progress animation, then reads the pending transfer from
 * PixTransferDraft, sends it through the repository and publishes the result as
 * PixProcessingUiState. The loading text and progress move through three steps before the
 * repository is called, so the transfer starts only after about five seconds. On success it saves
 * the contact, and the phase becomes SUCCESS with progress 1. On failure the phase becomes ERROR
 * with a message.
 */
package com.lanredex.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanredex.app.data.BankRepository
import com.lanredex.app.data.PixTransferDraft
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PixProcessingViewModel(
    private val repository: BankRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(PixProcessingUiState())
    val uiState: StateFlow<PixProcessingUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            animateLoading()
            // The draft is read only after the animation ends, so it uses the values held at that
            // moment.
            val key = PixTransferDraft.key
            val amount = PixTransferDraft.amount
            val recipientName = PixTransferDraft.recipientName
            val bankName = PixTransferDraft.bankName
            val cpf = PixTransferDraft.cpf
            // This name goes on the receipt. If the account lookup fails, the name stays empty and
            // the transfer still goes ahead.
            val myName = repository.getMyAccount().getOrNull()?.owner_name.orEmpty()
            repository.transfer(key, amount, null, recipientName)
                .onSuccess { transaction ->
                    repository.savePixContact(key, recipientName, bankName, cpf)
                    _uiState.update {
                        it.copy(
                            phase = PixProcessingPhase.SUCCESS,
                            progress = 1f,
                            transaction = transaction,
                            myName = myName,
                            bankName = bankName.ifBlank { "AçaíBank" },
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // Progress and loadingText keep whatever values the animation reached.
                        it.copy(
                            phase = PixProcessingPhase.ERROR,
                            error = error.message ?: "Não foi possível concluir o Pix",
                        )
                    }
                }
        }
    }

    private suspend fun animateLoading() {
        // With 5000 ms over three steps, Long division gives 1666 ms per step and 83 ms per tick,
        // so the animation lasts about 4980 ms.
        val stepDelay = TOTAL_LOADING_MS / LOADING_STEPS.size
        val tickDelay = stepDelay / ANIMATION_TICKS
        for ((text, target) in LOADING_STEPS) {
            // Each step starts from where the previous one stopped, for example going from 0.15 to
            // 0.55.
            val start = _uiState.value.progress
            _uiState.update { it.copy(loadingText = text) }
            repeat(ANIMATION_TICKS) { tick ->
                delay(tickDelay)
                // Using tick + 1 makes the last tick land exactly on the step's target.
                val fraction = (tick + 1f) / ANIMATION_TICKS
                _uiState.update { it.copy(progress = start + (target - start) * fraction) }
            }
        }
    }
}

private val LOADING_STEPS = listOf(
    "Transferindo..." to 0.15f,
    "Processando pagamento..." to 0.55f,
    "Gerando comprovante..." to 0.95f,
)

private const val TOTAL_LOADING_MS = 5_000L
private const val ANIMATION_TICKS = 20
