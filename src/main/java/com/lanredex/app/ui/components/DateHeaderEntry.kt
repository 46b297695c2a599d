package com.lanredex.app.ui.components

/**
 * Élément d'en-tête portant le libellé du jour des transactions qui le suivent.
 */
internal data class DateHeaderEntry(
    val label: String,
) : TransactionListEntry
