package com.lanredex.app.data.remote

import com.lanredex.app.data.remote.dto.AccountResponse
import com.lanredex.app.data.remote.dto.RegisterRequest
import com.lanredex.app.data.remote.dto.TokenResponse
import com.lanredex.app.data.remote.dto.TransactionResponse
import com.lanredex.app.data.remote.dto.TransferRequest
import com.lanredex.app.data.remote.dto.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The bank server's API. Every call but register and login sends the stored token as a bearer
 * token (added by the client's interceptor).
 */
interface ApiService {
    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<UserResponse>

    // Form login: the e-mail goes in the `username` field.
    @FormUrlEncoded
    @POST("auth/login")
    suspend fun login(
        @Field("username") email: String,
        @Field("password") password: String,
    ): Response<TokenResponse>

    @GET("accounts/me")
    suspend fun getMyAccount(): Response<AccountResponse>

    @POST("transfers")
    suspend fun transfer(@Body request: TransferRequest): Response<TransactionResponse>

    @GET("transactions/me")
    suspend fun getMyTransactions(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): Response<List<TransactionResponse>>
}
