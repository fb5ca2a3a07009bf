/*
 * Declares, for Retrofit, the HTTP endpoints the app calls: profile, deposits, withdrawals,
 * payment methods, sign-in, password reset, scrolling text and push token registration.
 * Authenticated calls take the full Authorization header value as a parameter, so the caller must
 * supply it on every call. Most calls are suspend functions returning Response, so a coroutine
 * caller checks the status and body itself. The two image uploads instead return a Call, which
 * must be executed or enqueued before anything is sent. Request bodies are either typed models or
 * loose maps, turned into JSON by the converter the Retrofit instance is built with.
 */
package com.example.betproexchange.network

import com.example.betproexchange.models.Auth
import com.example.betproexchange.models.AuthResponse
import com.example.betproexchange.models.DepositHistory
import com.example.betproexchange.models.ExistsResponse
import com.example.betproexchange.models.ForgotPasswordRequest
import com.example.betproexchange.models.GoogleLoginRequest
import com.example.betproexchange.models.Password1LoginRequest
import com.example.betproexchange.models.PaymentMethodsResponse
import com.example.betproexchange.models.ScrollingTextResponse
import com.example.betproexchange.models.SignUpRequest
import com.example.betproexchange.models.UserProfile
import com.example.betproexchange.models.WithdrawHistory

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Every path is relative, so it resolves against the base URL the Retrofit instance is created
 * with.
 */
interface ApiService {
    /**
     * On a non-2xx status, Retrofit leaves body() null and puts the error payload in errorBody().
     */
    @GET("api/me")
    suspend fun getMe(@Header("Authorization") authHeader: String): Response<UserProfile>

    @PATCH("api/me")
    suspend fun updateMe(
        @Header("Authorization") authHeader: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<UserProfile>

    @Multipart
    @POST("api/upload/profile-image")
    fun uploadProfileImage(
        @Header("Authorization") authHeader: String,
        @Part image: MultipartBody.Part
    ): Call<Map<String, String>>

    /**
     * The list is empty or body() is null depending on what the server returns, so callers should
     * handle both.
     */
    @GET("api/deposits")
    suspend fun getDeposits(@Header("Authorization") authHeader: String): Response<List<DepositHistory>>


    /**
     * Response<Void> means no body is parsed; success is known only from the status code.
     */
    @POST("api/deposits")
    suspend fun createDeposit(
        @Header("Authorization") authHeader: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<Void>

    /**
     * This upload takes no Authorization header, unlike the profile image upload above.
     */
    @Multipart
    @POST("api/deposits/upload-image")
    fun uploadDepositImage(
        @Part image: MultipartBody.Part
    ): Call<Map<String, String>>


    // Withdrawals
    @GET("api/withdraw-requests")
    suspend fun getWithdrawals(
        @Header("Authorization") authHeader: String
    ): Response<List<WithdrawHistory>>

    /**
     * This endpoint and api/withdraws below have identical signatures but separate paths; callers
     * choose which one to hit.
     */
    @POST("api/withdraw-requests")
    suspend fun createWithdrawRequest(
        @Header("Authorization") authHeader: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<Map<String, @JvmSuppressWildcards Any>>


    // Payment methods (public)
    @GET("api/payment-methods")
    suspend fun getPaymentMethods(): Response<PaymentMethodsResponse>

    // Withdraw history (authenticated)
    @GET("api/withdraws")
    suspend fun getWithdraws(
        @Header("Authorization") authHeader: String
    ): Response<List<WithdrawHistory>>

    // Create withdraw
    @POST("api/withdraws")
    suspend fun createWithdraw(
        @Header("Authorization") authHeader: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<Map<String, @JvmSuppressWildcards Any>>



//    for password login
    @POST("api/auth/password1/register")
    suspend fun registerUser(@Body body: SignUpRequest): Response<Auth>

    /**
     * The response is Auth, while Google login returns AuthResponse.
     */
    @POST("api/auth/password1/login")
    suspend fun loginWithPassword1(@Body body: Password1LoginRequest): Response<Auth>

    /**
     * Retrofit URL-encodes the email into the query string.
     */
    @GET("api/users/exists")
    suspend fun checkEmailExists(@Query("email") email: String): Response<ExistsResponse>


//    for google login
@POST("api/auth/login-google")
suspend fun loginWithGoogle(@Body request: GoogleLoginRequest): Response<AuthResponse>


    /**
     * OtpRequest, BasicOk and ResetRequest come from this package, so they need no import.
     */
    @POST("api/auth/password1/otp/request")
    suspend fun requestPasswordOtp(@Body body: OtpRequest): Response<BasicOk>

    /**
     * The body sends back an otp alongside the email and new password, which pairs this call with
     * requestPasswordOtp.
     */
    @POST("api/auth/password1/reset")
    suspend fun resetPassword(@Body body: ResetRequest): Response<BasicOk>

    /**
     * With Response<Unit>, the reply body is ignored and only the status code matters.
     */
    @POST("api/auth/password1/forgot")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): Response<Unit>

//scrollingtext
    @GET("api/admin-messages/scrolling-text")
    suspend fun getScrollingText(): Response<ScrollingTextResponse>

//    fcm token register
    @POST("api/push/fcm/register")
    suspend fun registerDeviceToken(
        @Header("Authorization") authHeader: String,
        @Body body: Map<String, String>
    ): Response<BasicOk>



}
