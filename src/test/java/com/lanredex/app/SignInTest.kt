/*
 * Robolectric UI tests of getting into the app: registering, signing in, creating a PIN with the
 * optional fingerprint offer, and unlocking at start. Tests that need a fresh state call resetApp.
 * The others call signIn and store the PIN or fingerprint choice through the returned repository
 * before launchApp.
 */
package com.lanredex.app

import android.app.Application
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** Create an account, sign in, set the PIN, unlock. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * The PIN pad is driven by clicking the button labelled with each digit in turn.
     */
    private fun typePin(pin: String) = pin.forEach { compose.onNodeWithText("$it").performClick() }

    private fun openRegisterAndFill(email: String) {
        launchApp()
        compose.waitForText("Criar conta")
        // The same label opens the form here and submits it once the fields are filled.
        compose.onNodeWithText("Criar conta").performClick()
        compose.waitForText("Abra sua conta")
        field("Nome completo").performTextInput("Carla Dias")
        field("E-mail").performTextInput(email)
        field("Senha").performTextInput("segredo1")
        compose.onNodeWithText("Criar conta").performClick()
    }

    @Test
    fun createAccountLandsOnPinSetupAndTakenEmailShowsServerMessage() {
        resetApp()
        // This e-mail is already registered, so the server's message appears. A new e-mail then
        // registers, signs in and lands on PIN setup.
        openRegisterAndFill(MARIA)
        compose.waitForText("E-mail já cadastrado")
        field("E-mail").performTextReplacement("carla.j3@acaibank.test")
        compose.onNodeWithText("Criar conta").performClick()
        compose.waitForText("Crie um PIN")
    }

    @Test
    fun signInShowsDashboardAndWrongPasswordShowsServerMessage() {
        resetApp()
        launchApp()
        compose.waitForText("Entrar")
        field("E-mail").performTextInput(MARIA)
        field("Senha").performTextInput("errada")
        compose.onNodeWithText("Entrar").performClick()
        compose.waitForText("E-mail ou senha incorretos")
        field("Senha").performTextReplacement(PASSWORD)
        compose.onNodeWithText("Entrar").performClick()
        compose.waitForText("Olá, Maria")
    }

    @Test
    fun pinSetupConfirmsPinOffersFingerprintThenLocksNextStart() {
        resetApp()
        val biometrics = ApplicationProvider.getApplicationContext<Application>()
            .getSystemService(BiometricManager::class.java)
        // The shadow reports strong biometrics as available, so setup reaches the fingerprint
        // offer.
        Shadow.extract<ShadowBiometricManager>(biometrics).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        openRegisterAndFill("carla.j5@acaibank.test")
        compose.waitForText("Crie um PIN")
        typePin("1234")
        compose.waitForText("Confirme seu PIN")
        // A mismatched confirmation shows the error and stays on the confirm step; retyping the
        // first PIN moves on.
        typePin("4321")
        compose.waitForText("Os PINs não coincidem, tente de novo")
        compose.onNodeWithText("Confirme seu PIN").assertExists()
        typePin("1234")
        compose.waitForText("Ativar desbloqueio por digital?")
        // Declining still finishes setup and opens the dashboard.
        compose.onNodeWithText("Agora não").performClick()
        compose.waitForText("Olá, Carla")

        // The PIN saved during setup is what makes the next start lock.
        launchApp()
        compose.waitForText("Digite seu PIN para continuar")
    }

    @Test
    fun lockScreenChecksPinAndSignsOut() {
        val repository = signIn(JOAO)
        // The PIN is stored through the repository, so the app starts locked without going through
        // setup.
        runBlocking { repository.savePin("2468") }
        val first = launchApp()
        compose.waitForText("Digite seu PIN para continuar")
        typePin("1111")
        compose.waitForText("PIN incorreto")
        typePin("2468")
        compose.waitForText("Olá, João")
        // The first scenario is closed before a second launch, whose lock screen offers sign-out.
        first.close()

        launchApp()
        compose.waitForText("Sair da conta")
        compose.onNodeWithText("Sair da conta").performClick()
        compose.waitForText("Entre com seu e-mail e senha")
    }

    @Test
    fun lockScreenWithFingerprintEnabledOpensThePrompt() {
        val repository = signIn(JOAO)
        runBlocking {
            repository.savePin("2468")
            repository.setBiometricEnabled(true)
        }
        val scenario = launchApp()
        compose.waitForDescription("Usar digital")
        compose.onNodeWithContentDescription("Usar digital").performClick()
        // The open prompt is detected by the fragment androidx.biometric adds under this tag.
        scenario.onActivity { activity ->
            assertNotNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
        }
        // Opening the prompt leaves the fingerprint setting on.
        assertEquals(true, runBlocking { repository.isBiometricEnabled() })
    }
}
