package com.lanredex.app.data.remote.dto

// Admin adjustments are credits when the amount is non-negative; other transactions are credits when they target the account.
fun TransactionResponse.isCreditFor(accountId: Int): Boolean =
    if (type == "admin_adjustment") (amount.toDoubleOrNull() ?: 0.0) >= 0.0
    else to_account_id == accountId
