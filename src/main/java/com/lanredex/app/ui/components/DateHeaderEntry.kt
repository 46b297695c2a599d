package com.lanredex.app.ui.components

/**
 * A header row with the day label of the transactions that follow it.
 */
internal data class DateHeaderEntry(
    val label: String,
) : TransactionListEntry
