/*
 * Supplies the content for the Pix key entry destination, which can close, open the QR scanner, or
 * store the key with its prefilled recipient details in PixTransferDraft.
 */
package com.lanredex.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanredex.app.data.PixTransferDraft
import com.lanredex.app.ui.screens.PixKeyEntryScreen

internal fun PixKeyEntryRoute(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    PixKeyEntryScreen(
        onClose = { navController.popBackStack() },
        onOpenScanner = { navController.navigate(Routes.QR_SCANNER) },
        onContinue = { key, prefilledName, prefilledBankName, prefilledCpf ->
            PixTransferDraft.key = key
            PixTransferDraft.prefilledName = prefilledName
            PixTransferDraft.prefilledBankName = prefilledBankName
            PixTransferDraft.prefilledCpf = prefilledCpf
            navController.navigate(Routes.PIX_AMOUNT)
        }
    )
}
