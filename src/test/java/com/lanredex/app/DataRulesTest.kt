/*
 * Robolectric tests of the data layer without the UI. They call BankRepository and the stores
 * directly and read the DataStore behind them. The repository runs either against the server
 * resetApp prepares or against a hand-made ApiService passed to repositoryOn.
 */
package com.lanredex.app

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.lanredex.app.data.BankRepository
import com.lanredex.app.data.PixContactStore
import com.lanredex.app.data.ProfilePhotoStore
import com.lanredex.app.data.SecurityStore
import com.lanredex.app.data.TokenStore
import com.lanredex.app.data.errorJson
import com.lanredex.app.data.remote.ApiService
import com.lanredex.app.data.remote.dto.AccountResponse
import com.lanredex.app.data.remote.dto.RegisterRequest
import com.lanredex.app.data.remote.dto.TokenResponse
import com.lanredex.app.data.remote.dto.TransactionResponse
import com.lanredex.app.data.remote.dto.TransferRequest
import com.lanredex.app.data.remote.dto.UserResponse
import com.lanredex.app.data.securityDataStore
import com.lanredex.stubs.BankServer
import java.security.MessageDigest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The data layer's rules: BankRepository's results, the PIN store and the Pix contact store. */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Every store is built on the application context, so a token saved through a separate
     * TokenStore instance reaches this repository.
     */
    private fun repositoryOn(api: ApiService) =
        BankRepository(api, TokenStore(context), SecurityStore(context), ProfilePhotoStore(context), PixContactStore(context))

    @Test
    fun repositoryTurnsServerAnswersIntoResults() = runBlocking {
        val repository = resetApp()
        assertEquals("E-mail ou senha incorretos", repository.login(MARIA, "errada").exceptionOrNull()?.message)
        repository.login(MARIA, PASSWORD).getOrThrow()
        assertEquals("Maria Silva", repository.getMyAccount().getOrThrow().owner_name)
        // Both transfers fail with the server's own message: one for an unknown destination
        // account and one for a negative amount.
        assertEquals("Conta de destino não encontrada", repository.transfer("999999", "1.00", null).exceptionOrNull()?.message)
        assertEquals("Valor inválido", repository.transfer("100002", "-1", null).exceptionOrNull()?.message)

        // After an unknown token is saved, the next load fails, and the test expects that failure
        // to leave the repository signed out.
        TokenStore(context).saveToken("revogado")
        assertTrue(repository.getMyAccount().isFailure)
        assertFalse(repository.isAuthenticated.first())
    }

    @Test
    fun nonJsonErrorAndRefusedConnectionAreFailures() = runBlocking {
        resetApp()
        // Every endpoint answers 502 with a plain-text body, so there is no JSON message to read
        // and the repository falls back to a status-based text.
        val plain = object : ApiService {
            fun <T> fail(): Response<T> = Response.error(502, "Bad Gateway".toResponseBody())
            override suspend fun register(request: RegisterRequest) = fail<UserResponse>()
            override suspend fun login(email: String, password: String) = fail<TokenResponse>()
            override suspend fun getMyAccount() = fail<AccountResponse>()
            override suspend fun transfer(request: TransferRequest) = fail<TransactionResponse>()
            override suspend fun getMyTransactions(limit: Int, offset: Int) =
                fail<List<TransactionResponse>>()
        }
        assertEquals("Erro inesperado (502)", repositoryOn(plain).getMyAccount().exceptionOrNull()?.message)

        // The server is started and at once stopped, leaving a URL nothing answers on, so login
        // fails at the connection rather than with an HTTP status.
        val closed = BankServer.start(0).also { it.stop() }
        val refused = Retrofit.Builder()
            .baseUrl(closed.url)
            .addConverterFactory(errorJson.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
        assertTrue(repositoryOn(refused).login(MARIA, PASSWORD).isFailure)
    }

    @Test
    fun pinVerifiesAndLegacyHashIsRewrittenSalted() = runBlocking {
        resetApp()
        val store = SecurityStore(context)
        store.savePin("1234")
        assertTrue(store.verifyPin("1234"))
        assertFalse(store.verifyPin("4321"))

        val pinHash = stringPreferencesKey("pin_hash")
        // An unsalted SHA-256 hex digest of the PIN, written straight under the key savePin uses.
        val legacy = MessageDigest.getInstance("SHA-256").digest("5678".toByteArray()).joinToString("") { "%02x".format(it) }
        context.securityDataStore.edit { it[pinHash] = legacy }
        // A wrong PIN checked against the legacy hash fails and leaves the stored value untouched;
        // only a correct entry rewrites it.
        assertFalse(store.verifyPin("1234"))
        assertEquals(legacy, context.securityDataStore.data.first()[pinHash])
        assertTrue(store.verifyPin("5678"))
        // After the correct entry the value carries the pbkdf2_sha256 prefix, and the same PIN
        // still verifies against it.
        assertTrue(context.securityDataStore.data.first()[pinHash]!!.startsWith("pbkdf2_sha256$"))
        assertTrue(store.verifyPin("5678"))
    }

    @Test
    fun pixContactsKeepOneEntryPerKeyNewestFirst() = runBlocking {
        resetApp()
        val store = PixContactStore(context)
        store.upsertContact("100002", "João", "", "")
        // The pauses keep the three writes apart in time, so equal times do not decide their
        // order.
        Thread.sleep(5)
        store.upsertContact("100003", "Ana Lima", "AçaíBank", "")
        Thread.sleep(5)
        store.upsertContact("100002", "João Souza", "", "")
        val contacts = store.contactsFlow.first()
        // Writing 100002 again leaves a single entry for it, moved ahead of 100003, with the name
        // from its last write.
        assertEquals(listOf("100002", "100003"), contacts.map { it.key })
        assertEquals("João Souza", contacts.first().name)
    }
}
