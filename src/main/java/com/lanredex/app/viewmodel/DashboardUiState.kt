/*
 * Dashboard screen snapshot that starts in loading state with no account, error or logout.
 */
package com.lanredex.app.viewmodel

import com.lanredex.app.data.remote.dto.AccountResponse

data class DashboardUiState(
    val isLoading: Boolean = true,
    val account: AccountResponse? = null,
    val error: String? = null,
    val loggedOut: Boolean = false,
    val photoVersion: Int = 0
)
