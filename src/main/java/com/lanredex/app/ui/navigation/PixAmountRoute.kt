/*
 * Supplies the content for the Pix amount destination. It seeds PixAmountScreen with the key and
 * prefilled recipient details that the key entry step stored in the shared PixTransferDraft. Back
 * pops the stack.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.data.PixTransferDraft
import com.lanredex.app.ui.screens.PixAmountScreen

internal fun PixAmountRoute(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PixAmountScreen(
        pixKey = PixTransferDraft.key,
        prefilledName = PixTransferDraft.prefilledName,
        prefilledBankName = PixTransferDraft.prefilledBankName,
        prefilledCpf = PixTransferDraft.prefilledCpf,
        onBack = { navController.popBackStack() },
        onContinue = { amount, recipientName, bankName, cpf ->
            PixTransferDraft.amount = amount
            PixTransferDraft.recipientName = recipientName
            PixTransferDraft.bankName = bankName
            PixTransferDraft.cpf = cpf
            navController.navigate(Routes.PIX_PROCESSING)
        }
    )
}
