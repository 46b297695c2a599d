/*
 * Robolectric UI tests of the Pix flow, moving screen by screen and waiting for each screen's text
 * before acting. The helpers build on each other. openPixArea signs in and opens the area,
 * enterKey passes the key screen, and pay fills the amount screen and waits out processing.
 */
package com.lanredex.app

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lanredex.app.ui.formatCurrency
import java.math.BigDecimal
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A Pix transfer, paying a saved contact, and the QR scanner screen. */
@RunWith(RobolectricTestRunner::class)
class PixTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Matches the editable node that shows this label, so the amount field and the name field can
     * be told apart.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * Returns what signIn returned, the repository, so a test can read the balance straight from
     * the server.
     */
    private fun openPixArea(email: String) = signIn(email).also {
        launchApp()
        compose.waitForText("Área Pix e Transferir")
        compose.onNodeWithText("Área Pix e Transferir").performClick()
        compose.waitForText("Digite tudo: chave e valor")
    }

    private fun enterKey(key: String) {
        compose.onNodeWithText("Transferir").performClick()
        compose.waitForText("Para quem você quer transferir?")
        // The key screen is expected to hold a single text field.
        compose.onNode(hasSetTextAction()).performTextInput(key)
        compose.onNodeWithText("Continuar").performClick()
        compose.waitForText("Confirme os dados do Pix")
    }

    private fun pay(key: String, amount: String, name: String) {
        enterKey(key)
        field("Valor (R$)").performTextInput(amount)
        field("Nome do recebedor").performTextInput(name)
        compose.onNodeWithText("Ver comprovante").performClick()
        passProcessingAnimation()
    }

    // The processing screen waits about 5 s of main-looper time before it sends the transfer;
    // the host's looper clock moves only when told.
    private fun passProcessingAnimation() {
        compose.waitForText("Transferindo...")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
    }

    @Test
    fun pixTransferValidatesCompletesAndReportsServerError() {
        val repository = openPixArea(MARIA)
        // The balance is read before paying so the dashboard's new value can be checked exactly.
        val before = BigDecimal(runBlocking { repository.getMyAccount().getOrThrow().balance })
        enterKey("100002")
        field("Valor (R$)").performTextInput("abc")
        field("Nome do recebedor").performTextInput("João Souza")
        // The button stays disabled for an amount that does not parse and for a name made of one
        // space. It enables only once both values are valid.
        compose.onNodeWithText("Ver comprovante").assertIsNotEnabled()
        field("Valor (R$)").performTextReplacement("12,50")
        field("Nome do recebedor").performTextReplacement(" ")
        compose.onNodeWithText("Ver comprovante").assertIsNotEnabled()
        field("Nome do recebedor").performTextReplacement("João Souza")
        compose.onNodeWithText("Ver comprovante").assertIsEnabled().performClick()
        passProcessingAnimation()
        compose.waitForText("Sua transferência foi concluída")
        compose.onNodeWithText("R$ 12,50").assertExists()

        // The first Fechar leaves the receipt for the Pix area; the second leaves the Pix area for
        // the dashboard.
        compose.onNodeWithContentDescription("Fechar").performClick()
        compose.waitForText("Digite tudo: chave e valor")
        compose.onNodeWithContentDescription("Fechar").performClick()
        // The expected text is the old balance minus 12.50 through the same formatter; a balance
        // of 129.50 would show R$ 117,00.
        compose.waitForText(formatCurrency(before.subtract(BigDecimal("12.50")).toPlainString()))

        compose.onNodeWithText("Área Pix e Transferir").performClick()
        compose.waitForText("Digite tudo: chave e valor")
        // An amount far above the balance passes the form but is expected to end in Saldo
        // insuficiente.
        pay("100002", "999999", "João Souza")
        compose.waitForText("Saldo insuficiente")
    }

    @Test
    fun savedContactPrefillsTheAmountScreen() {
        openPixArea(MARIA)
        pay("100002", "1,00", "João Souza")
        compose.waitForText("Sua transferência foi concluída")
        compose.onNodeWithContentDescription("Fechar").performClick()
        compose.waitForText("Digite tudo: chave e valor")
        compose.onNodeWithText("Transferir").performClick()
        // The recipient just paid now appears among the saved contacts; the first node with that
        // name is taken.
        compose.waitForText("Você sempre costuma pagar")
        compose.onAllNodesWithText("João Souza")[0].performClick()
        compose.waitForText("Confirme os dados do Pix")
        // Choosing the contact skips key entry and fills in the recipient's name.
        field("Nome do recebedor").assert(hasText("João Souza"))
    }

    @Test
    fun qrScannerOpensFromPixAreaAndKeyEntryAndGoesBack() {
        openPixArea(ANA)
        compose.onNodeWithText("Ler QR code").performClick()
        compose.waitForText("Aponte a câmera para o QR code do Pix")
        compose.onNodeWithContentDescription("Voltar").performClick()
        compose.waitForText("Digite tudo: chave e valor")
        compose.onNodeWithText("Transferir").performClick()
        compose.waitForText("Para quem você quer transferir?")
        compose.onNodeWithContentDescription("Ler QR Code").performClick()
        compose.waitForText("Aponte a câmera para o QR code do Pix")
        compose.onNodeWithContentDescription("Voltar").performClick()
        compose.waitForText("Para quem você quer transferir?")
    }
}
