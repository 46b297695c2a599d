package com.lanredex.app.ui.components

/**
 * One row of the transaction list.
 */
internal sealed interface TransactionListEntry
