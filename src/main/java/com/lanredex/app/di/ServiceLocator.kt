package com.lanredex.app.di

import android.content.Context
import com.lanredex.app.data.BankRepository
import com.lanredex.app.data.PixContactStore
import com.lanredex.app.data.ProfilePhotoStore
import com.lanredex.app.data.SecurityStore
import com.lanredex.app.data.TokenStore
import com.lanredex.app.data.errorJson
import com.lanredex.app.data.remote.ApiService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Builds one BankRepository for the process, on the application context.
 */
object ServiceLocator {
    /**
     * The bank server's address; set it before the first provideRepository. The default is the
     * Android emulator's address for the host machine.
     */
    @Volatile
    var baseUrl: String = "http://10.0.2.2:8000/"

    @Volatile
    private var repository: BankRepository? = null

    fun provideRepository(context: Context): BankRepository =
        repository ?: synchronized(this) {
            repository ?: build(context.applicationContext).also { repository = it }
        }

    private fun build(context: Context): BankRepository {
        val tokenStore = TokenStore(context)
        // OkHttp runs interceptors on its own threads, so reading the stored token there does
        // not block the UI.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = runBlocking { tokenStore.tokenFlow.first() }
                val request = chain.request().newBuilder()
                if (token != null) request.header("Authorization", "Bearer $token")
                chain.proceed(request.build())
            }
            .build()
        val apiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(errorJson.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
        return BankRepository(
            apiService,
            tokenStore,
            SecurityStore(context),
            ProfilePhotoStore(context),
            PixContactStore(context),
        )
    }
}
