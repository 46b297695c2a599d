/*
 * Plain JVM tests that fix the text the UI formatters produce from server strings and numbers.
 */
package com.lanredex.app

import com.lanredex.app.ui.formatCpfIfElevenDigits
import com.lanredex.app.ui.formatCurrency
import com.lanredex.app.ui.formatDateHeader
import com.lanredex.app.ui.formatDateTime
import com.lanredex.app.ui.formatLongTransactionId
import com.lanredex.app.ui.formatPixKeyDisplay
import com.lanredex.app.ui.formatTime
import java.time.LocalDateTime
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

/** The formatters' rules that the dashboard, statement, receipt and Pix screens rest on. */
class FormattersTest {
    @Test
    fun currencyHasThousandsCentsAndSign() {
        // A dot groups thousands and a comma comes before two decimals, so 1234567.891 keeps 89
        // cents. A negative value puts the sign before R$, and unparsable input shows zero.
        assertEquals("R$ 1.234,50", formatCurrency("1234.5"))
        assertEquals("R$ 1.234.567,89", formatCurrency("1234567.891"))
        assertEquals("R$ 0,00", formatCurrency("0"))
        assertEquals("-R$ 50,00", formatCurrency("-50.00"))
        assertEquals("R$ 0,00", formatCurrency("abc"))
    }

    @Test
    fun isoTimesFromTheServerAreShownInTheDeviceZone() {
        val saved = TimeZone.getDefault()
        // Fixing the zone at UTC−3 makes the conversions predictable; finally restores the old
        // default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"))
        try {
            // A Z suffix is converted, so 12:00Z shows 09:00, while a time without a zone is shown
            // as given. 00:30Z on the 6th becomes 21:30 on the 5th, so the header names the 5th.
            assertEquals("05/11/2026 09:00", formatDateTime("2026-11-05T12:00:00Z"))
            assertEquals("05/11/2026 12:00", formatDateTime("2026-11-05T12:00:00"))
            assertEquals("21:30", formatTime("2026-11-06T00:30:00Z"))
            assertEquals("5 de novembro de 2026", formatDateHeader("2026-11-06T00:30:00Z"))
            assertEquals("Hoje", formatDateHeader(LocalDateTime.now().toString()))
            assertEquals("Ontem", formatDateHeader(LocalDateTime.now().minusDays(1).toString()))
            assertEquals("ontem", formatDateTime("ontem"))
            // The id is E, then the local yyyyMMddHHmm time 202611050900, then 42 padded to twelve
            // digits.
            assertEquals("E202611050900000000000042", formatLongTransactionId(42, "2026-11-05T12:00:00Z"))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun pixKeysShowCpfFormattedAndOthersAsTyped() {
        // Only exactly eleven digits get the CPF mask; anything else gives an empty string, and
        // formatPixKeyDisplay then shows the trimmed key.
        assertEquals("123.456.789-09", formatCpfIfElevenDigits("12345678909"))
        assertEquals("", formatCpfIfElevenDigits("100002"))
        assertEquals("", formatCpfIfElevenDigits("1234567890a"))
        assertEquals("123.456.789-09", "12345678909".formatPixKeyDisplay())
        assertEquals("maria@acaibank.test", " maria@acaibank.test ".formatPixKeyDisplay())
    }
}
