/*
 * Builds one shared Retrofit service on first use, pointed at BuildConfig.API_BASE_URL with
 * 15-second connect and 30-second read timeouts and Gson for JSON bodies.
 */
package com.example.betproexchange.network

import android.os.Handler
import android.os.Looper
import com.example.betproexchange.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Enqueued calls report on the main thread, as the upload callbacks expect.
     */
    val apiService: ApiService by lazy {
        // Retrofit rejects a base URL whose path does not end in a slash, so such a value makes
        // the first access throw.
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
