/*
 * Robolectric UI tests of the signed-in home. Each test first prepares stored state with signIn or
 * resetApp and starts the app with launchApp. It then waits for on-screen text before acting,
 * because loads finish asynchronously.
 */
package com.lanredex.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.lanredex.app.data.TokenStore
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dashboard, its profile sheet and the bottom bar; a 401 ends the session. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * createEmptyComposeRule starts no activity itself; each test launches one through launchApp,
     * and the rule finds that activity's composition.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun dashboardShowsGreetingHidesBalanceAndOpensPixArea() {
        signIn(ANA)
        launchApp()
        compose.waitForText("Olá, Ana")
        compose.onNodeWithText("R$ 129,50").assertExists()
        compose.onNodeWithContentDescription("Alternar visibilidade do saldo").performClick()
        compose.onNodeWithText("R$ ••••••").assertExists()
        compose.onNodeWithContentDescription("Alternar visibilidade do saldo").performClick()
        compose.onNodeWithText("R$ 129,50").assertExists()
        compose.onNodeWithText("Área Pix e Transferir").performClick()
        compose.waitForText("Área Pix")
    }

    @Test
    fun profileSheetShowsAccountChangesPhotoAndSignsOut() {
        signIn(ANA)
        val scenario = launchApp()
        compose.waitForText("Olá, Ana")
        compose.onNodeWithContentDescription("Perfil").performClick()
        compose.waitForText("Ana Lima")
        compose.onNodeWithText("Agência 0001 · Conta 100003").assertExists()

        compose.onNodeWithText("Alterar foto").performClick()
        // A real 8×8 PNG is written to the cache so the app has a readable image behind the Uri it
        // receives.
        val photo = File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "picked.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Robolectric shows no picker. The test takes the activity-for-result that the click
        // recorded and answers it with RESULT_OK and the file Uri.
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        compose.waitForDescription("Foto de perfil")

        compose.onNodeWithText("Sair da conta").performClick()
        compose.waitForText("Entre com seu e-mail e senha")
        // Closing and relaunching checks that the sign-out was stored, not only that the screen
        // changed.
        scenario.close()
        launchApp()
        compose.waitForText("Entre com seu e-mail e senha")
    }

    @Test
    fun bottomBarSwitchesTabsAndReturnsToDashboard() {
        signIn(ANA)
        launchApp()
        compose.waitForText("Olá, Ana")
        for (tab in 1..3) {
            val tabs = compose.onAllNodes(hasClickAction())
            val count = tabs.fetchSemanticsNodes().size
            // The code treats the last four clickable nodes as the bar's tabs in order. With 10
            // clickable nodes, tab 1 is index 7 and tab 3 is index 9, while index 6, the dashboard
            // tab, is not clicked here.
            tabs[count - 4 + tab].performClick()
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Olá, Ana").fetchSemanticsNodes().isEmpty() }
            // Off the dashboard only the four tabs are clickable, so index 0 is the dashboard tab
            // clicked next.
            assertEquals(4, compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().size)
            compose.onAllNodes(hasClickAction())[0].performClick()
            compose.waitForText("Olá, Ana")
        }
    }

    @Test
    fun unauthorizedLoadClearsTokenAndReturnsToLogin() {
        resetApp()
        val tokenStore = TokenStore(ApplicationProvider.getApplicationContext())
        // A token the server never issued. The test expects the first load to be refused, the
        // token to be cleared and the login screen to be shown.
        runBlocking { tokenStore.saveToken("revogado") }
        launchApp()
        compose.waitForText("Entre com seu e-mail e senha")
        assertEquals(null, runBlocking { tokenStore.tokenFlow.first() })
    }
}
