/*
 * Robolectric UI tests of the first screen. With no token the app opens on login, with a token and
 * a saved PIN on the lock screen, and with a token but no PIN on the dashboard.
 */
package com.lanredex.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start opens on login, the lock screen or the dashboard. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun opensOnLoginWithoutToken() {
        resetApp()
        launchApp()
        compose.waitForText("Entre com seu e-mail e senha")
    }

    @Test
    fun opensOnLockScreenWithTokenAndPin() {
        val repository = signIn(MARIA)
        // Saving the PIN is what moves the start from the dashboard to the lock screen.
        runBlocking { repository.savePin("1234") }
        launchApp()
        compose.waitForText("Digite seu PIN para continuar")
    }

    @Test
    fun opensOnDashboardWithTokenAndNoPin() {
        signIn(ANA)
        launchApp()
        compose.waitForText("Olá, Ana")
    }
}
