/*
 * Robolectric UI tests of the statement, opened from the dashboard's balance card, with its
 * search, and of a receipt shared as an image. Native graphics mode lets the host really draw the
 * window for that capture.
 */
package com.lanredex.app

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.test.core.app.ApplicationProvider
import org.robolectric.util.ReflectionHelpers
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The statement with its search, and a transaction's receipt. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatementTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Signs the test account in, taps the balance card, waits for the statement and returns the
     * launched scenario.
     */
    private fun openStatement() = signIn(MARIA).let { launchApp() }.also {
        compose.waitForText("Saldo em conta")
        compose.onNodeWithText("Saldo em conta").performClick()
        compose.waitForText("Saldo disponível")
    }

    /**
     * The statement's only text field is the search box; replacement clears the previous query.
     */
    private fun search(query: String) = compose.onNode(hasSetTextAction()).performTextReplacement(query)

    /**
     * True when at least one node shows the text; with substring set, part of a node's text is
     * enough.
     */
    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun statementGroupsHistoryByDateAndSearches() {
        openStatement()
        // History is grouped under date headers, and both November dates are expected.
        compose.waitForText("5 de novembro de 2026")
        assertTrue(shown("2 de novembro de 2026"))
        assertTrue(shown("João Souza"))

        // With receb the transfer to the recipient disappears, a Depósito stays and Ajuste
        // administrativo is not shown.
        search("receb")
        compose.waitUntil(5_000) { !shown("João Souza") }
        assertTrue(shown("Depósito", substring = true))
        assertTrue(!shown("Ajuste administrativo", substring = true))

        // aluguel matches the transfer noted Aluguel, which the receipt test opens as well.
        search("aluguel")
        compose.waitForText("João Souza")
        assertTrue(!shown("Depósito", substring = true))

        // A query that matches nothing shows the empty-list message.
        search("nada disso")
        compose.waitForText("Nenhuma transação ainda.")
    }

    @Test
    fun receiptShowsTransactionAndSharesItAsImage() {
        val scenario = openStatement()
        search("aluguel")
        compose.waitForText("João Souza")
        // The receipt is expected to show the amount, the recipient and the note.
        compose.onNodeWithText("João Souza").performClick()
        compose.waitForText("Detalhes da transação")
        assertTrue(shown("R$ 450,00"))
        assertTrue(shown("para João Souza"))
        assertTrue(shown("Aluguel"))

        // The host draws the window only when asked: a PixelCopy draws it, as a screen would. On
        // the host Compose snapshots layers in software, which cannot draw a RenderNode; a device
        // (API 28+) takes the hardware snapshot, so the test takes it too.
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val frame = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            PixelCopy.request(activity.window, frame, {}, Handler(Looper.getMainLooper()))
        }
        val device = Class.forName("androidx.compose.ui.graphics.layer.LayerSnapshotV28").getField("INSTANCE").get(null)
        val snapshot = GraphicsLayer::class.java.getDeclaredField("SnapshotImpl")
        val unsafe = ReflectionHelpers.getStaticField<sun.misc.Unsafe>(sun.misc.Unsafe::class.java, "theUnsafe")
        unsafe.putObject(unsafe.staticFieldBase(snapshot), unsafe.staticFieldOffset(snapshot), device)
        compose.waitForIdle()
        // The share button is scrolled into view first in case it lies below the fold.
        compose.onNodeWithText("Compartilhar comprovante").performScrollTo().performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The test polls the application's started activities for up to 15 s, keeping the first
        // intent it sees.
        var chooser: Intent? = null
        compose.waitUntil(15_000) {
            chooser = chooser ?: shadowOf(app).nextStartedActivity
            chooser != null
        }
        // The share goes out as a chooser wrapping ACTION_SEND of a PNG, given as a content Uri
        // under the app's fileprovider authority rather than a file path.
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        @Suppress("DEPRECATION")
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        @Suppress("DEPRECATION")
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", image.scheme)
        assertEquals("com.lanredex.app.fileprovider", image.authority)
    }
}
