/*
 * Puts one remote API and four local stores behind a single facade that the UI calls. Network
 * calls pass through safeCall, which turns each Retrofit Response into a Result holding either the
 * body or an ApiException with a readable message. The read-only flows pass store state straight
 * through, so observers react to login, logout and settings changes without polling. A successful
 * login stores the access token, and logout wipes all local state.
 */
package com.lanredex.app.data

import android.net.Uri
import com.lanredex.app.data.remote.ApiService
import com.lanredex.app.data.remote.dto.AccountResponse
import com.lanredex.app.data.remote.dto.ApiErrorBody
import com.lanredex.app.data.remote.dto.RegisterRequest
import com.lanredex.app.data.remote.dto.TransactionResponse
import com.lanredex.app.data.remote.dto.TransferRequest
import com.lanredex.app.data.remote.dto.UserResponse
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import retrofit2.Response

/**
 * Camada de domínio de dados. Centraliza chamadas à API, tratamento de erros (extrai `detail` do backend)
 * e persistência do token.
 */
class BankRepository(
    private val apiService: ApiService,
    private val tokenStore: TokenStore,
    private val securityStore: SecurityStore,
    private val profilePhotoStore: ProfilePhotoStore,
    private val pixContactStore: PixContactStore,
) {
    /**
     * Authentication depends only on whether a token is stored, so clearing it (through logout or
     * a 401 in safeCall) makes this emit false.
     */
    val isAuthenticated: Flow<Boolean> = tokenStore.tokenFlow.map { it != null }
    val isSecurityConfiguredFlow: Flow<Boolean> = securityStore.isConfiguredFlow
    val isBiometricEnabledFlow: Flow<Boolean> = securityStore.biometricEnabledFlow
    val profilePhotoVersion: Flow<Int> = profilePhotoStore.versionFlow
    val pixContacts: Flow<List<PixContact>> = pixContactStore.contactsFlow

    suspend fun register(name: String, email: String, password: String): Result<UserResponse> =
        safeCall { apiService.register(RegisterRequest(name, email, password)) }

    /**
     * mapCatching runs saveToken only after a successful response, and an exception thrown while
     * saving becomes a failed Result instead of escaping.
     */
    suspend fun login(email: String, password: String): Result<Unit> =
        safeCall { apiService.login(email, password) }.mapCatching {
            tokenStore.saveToken(it.access_token)
        }

    /**
     * This wipes the PIN, biometric setting, profile photo and Pix contacts as well as the token,
     * so the next user starts with no local data.
     */
    suspend fun logout() {
        tokenStore.clear()
        securityStore.clear()
        profilePhotoStore.clear()
        pixContactStore.clear()
    }

    suspend fun savePixContact(key: String, name: String, bankName: String, cpf: String) {
        pixContactStore.upsertContact(key, name, bankName, cpf)
    }

    fun profilePhotoFile(): File = profilePhotoStore.photoFile()

    suspend fun saveProfilePhoto(uri: Uri) {
        profilePhotoStore.savePhotoFromUri(uri)
    }

    // Segurança (PIN local + biometria)
    suspend fun isSecurityConfigured(): Boolean = securityStore.isConfigured()
    suspend fun isBiometricEnabled(): Boolean = securityStore.isBiometricEnabled()
    suspend fun savePin(pin: String) = securityStore.savePin(pin)
    suspend fun verifyPin(pin: String): Boolean = securityStore.verifyPin(pin)
    suspend fun setBiometricEnabled(enabled: Boolean) = securityStore.setBiometricEnabled(enabled)

    suspend fun getMyAccount(): Result<AccountResponse> = safeCall { apiService.getMyAccount() }

    suspend fun transfer(
        toAccountNumber: String,
        amount: String,
        description: String?,
        recipientName: String? = null,
    ): Result<TransactionResponse> =
        safeCall { apiService.transfer(TransferRequest(toAccountNumber, amount, description, recipientName)) }

    /**
     * Paging is offset-based: the defaults fetch the first 20 transactions, and the next page uses
     * offset 20.
     */
    suspend fun getMyTransactions(limit: Int = 20, offset: Int = 0): Result<List<TransactionResponse>> =
        safeCall { apiService.getMyTransactions(limit, offset) }

    private suspend fun <T> safeCall(block: suspend () -> Response<T>): Result<T> =
        try {
            val response = block()
            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx response with no body, such as 204, is reported as a failure, so callers
                // never receive a null T.
                if (body != null) Result.success(body) else Result.failure(ApiException("Resposta vazia do servidor"))
            } else {
                // A 401 from any call drops the token and logs the user out through
                // isAuthenticated. The error message is still returned, for example "Erro
                // inesperado (401)" when the body has no usable detail.
                if (response.code() == 401) tokenStore.clear()
                Result.failure(
                    ApiException(parseErrorDetail(response.errorBody()?.string()) ?: "Erro inesperado (${response.code()})")
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception thrown by the call, including network errors, is turned into a
            // failed Result; a cancellation is rethrown so the cancelled caller stops.
            Result.failure(ApiException(e.message ?: "Falha de conexão com o servidor"))
        }

    /**
     * Returns null for a null or blank body, or for one that fails to decode, so safeCall falls
     * back to the status-code message. The returned detail may also be null.
     */
    private fun parseErrorDetail(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        return try {
            errorJson.decodeFromString(ApiErrorBody.serializer(), raw).detail
        } catch (e: Exception) {
            null
        }
    }
}
