/*
 * Helpers that point the app at one shared in-process bank server and bring it to a known state
 * before a test. signIn builds on resetApp, and the two wait helpers poll the Compose tree for up
 * to 15 seconds.
 */
package com.lanredex.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanredex.app.data.BankRepository
import com.lanredex.app.di.ServiceLocator
import com.lanredex.stubs.BankServer
import kotlinx.coroutines.runBlocking

/** Seeded users of stubs/seed.json. */
const val MARIA = "maria@acaibank.test"
const val JOAO = "joao@acaibank.test"
const val ANA = "ana@acaibank.test"
const val PASSWORD = "senha123"

/** One stand-in server for the test JVM; the app is pointed at it. */
object TestBank {
    /**
     * Started on first use. Port 0 lets the system pick a free port. The same server is then
     * reused by every test in the JVM.
     */
    val server: BankServer by lazy { BankServer.start(0) }
}

/** The app's repository on the stand-in, signed out, with its stores empty. */
fun resetApp(): BankRepository {
    // Set before the repository is requested.
    ServiceLocator.baseUrl = TestBank.server.url
    val repository = ServiceLocator.provideRepository(ApplicationProvider.getApplicationContext())
    runBlocking { repository.logout() }
    return repository
}

/**
 * getOrThrow makes a failed login fail the test at once. Every email is signed in with the same
 * PASSWORD.
 */
fun signIn(email: String): BankRepository = resetApp().also { runBlocking { it.login(email, PASSWORD).getOrThrow() } }

fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/**
 * waitUntil throws if no matching node appears within 15 000 ms. With substring = true, matching
 * part of a node's text is enough.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForDescription(description: String) =
    waitUntil(15_000) { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
