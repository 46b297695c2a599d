package com.lanredex.app.ui

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

private val ptBr = Locale("pt", "BR")
private val dateTimeFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm", ptBr)
private val timeFormat = DateTimeFormatter.ofPattern("HH:mm", ptBr)
private val headerFormat = DateTimeFormatter.ofPattern("d 'de' MMMM 'de' yyyy", ptBr)
private val idFormat = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

/** "1234.5" → "R$ 1.234,50"; a negative amount gets a leading "-", an unparsable one shows as zero. */
fun formatCurrency(amount: String): String {
    val value = (amount.trim().toBigDecimalOrNull() ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP)
    val text = DecimalFormat("#,##0.00", DecimalFormatSymbols(ptBr)).format(value.abs())
    return if (value.signum() < 0) "-R$ $text" else "R$ $text"
}

/**
 * The server's created_at in this device's zone: with an offset ("…Z", "…-03:00") it is converted,
 * without one it is taken as local time. Null when it is not ISO.
 */
private fun parseIso(iso: String): LocalDateTime? =
    runCatching { OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() }
        .recoverCatching { LocalDateTime.parse(iso) }
        .getOrNull()

/** "16/12/2026 14:03"; text that is not ISO is shown as it came. */
fun formatDateTime(iso: String): String = parseIso(iso)?.format(dateTimeFormat) ?: iso

/** "14:03"; text that is not ISO is shown as it came. */
fun formatTime(iso: String): String = parseIso(iso)?.format(timeFormat) ?: iso

/** The statement's day heading: "Hoje", "Ontem" or "5 de novembro de 2026". */
fun formatDateHeader(iso: String): String {
    val date = parseIso(iso)?.toLocalDate() ?: return iso
    val today = LocalDate.now()
    return when (date) {
        today -> "Hoje"
        today.minusDays(1) -> "Ontem"
        else -> date.format(headerFormat)
    }
}

/** The receipt's ID: "E", the creation time as yyyyMMddHHmmss, and the id padded to ten digits. */
fun formatLongTransactionId(id: Int, createdAtIso: String): String {
    val stamp = parseIso(createdAtIso)?.format(idFormat) ?: createdAtIso.filter { it.isDigit() }
    return "E$stamp${id.toString().padStart(10, '0')}"
}

/** An eleven-digit key as a CPF ("123.456.789-09"); any other key gives "". */
fun formatCpfIfElevenDigits(key: String): String {
    val digits = key.trim()
    if (digits.length != 11 || !digits.all { it.isDigit() }) return ""
    return "${digits.substring(0, 3)}.${digits.substring(3, 6)}.${digits.substring(6, 9)}-${digits.substring(9)}"
}

/** A Pix key as shown: a CPF formatted, any other key (e-mail, phone, account) as typed. */
fun String.formatPixKeyDisplay(): String = formatCpfIfElevenDigits(this).ifEmpty { trim() }
