// The start example: does the host's part. Starts the bank server stand-in (stubs/) on a free
// local port, points the app at it, launches MainActivity under Robolectric and prints the texts
// that the first screen shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.lanredex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.lanredex.app.di.ServiceLocator
import com.lanredex.stubs.BankServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val bank = BankServer.start(0)
        ServiceLocator.baseUrl = bank.url
        ActivityScenario.launch(MainActivity::class.java)
        val texts = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        compose.waitUntil(15_000) { compose.onAllNodes(texts, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(texts, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            println(node.config[SemanticsProperties.Text].joinToString(" "))
        }
        bank.stop()
    }
}
