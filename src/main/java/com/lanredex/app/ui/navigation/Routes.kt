/*
 * Holds the destination names that navigate calls use; each one is a fixed string with no argument
 * placeholders.
 */
package com.lanredex.app.ui.navigation

internal object Routes {
    const val LOGIN = "login"
    const val REGISTER = "register"
    const val SECURITY_SETUP = "security_setup"
    const val DASHBOARD = "dashboard"
    const val ACCOUNT_DETAIL = "account_detail"
    const val TRANSACTION_DETAIL = "transaction_detail"
    const val LOCK = "lock"

    /**
     * These Pix routes pass data through PixTransferDraft rather than through route arguments.
     */
    const val PIX_AREA = "pix_area"
    const val PIX_KEY_ENTRY = "pix_key_entry"
    const val QR_SCANNER = "qr_scanner"
    const val PIX_AMOUNT = "pix_amount"
    const val PIX_PROCESSING = "pix_processing"
}
