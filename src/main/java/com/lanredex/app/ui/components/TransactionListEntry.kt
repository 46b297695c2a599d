package com.lanredex.app.ui.components

/**
 * Représentation d'une ligne de la liste des transactions.
 */
internal sealed interface TransactionListEntry
