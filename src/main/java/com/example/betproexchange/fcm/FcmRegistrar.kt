/*
 * Sends this device's push token to the backend, labelled with an app tag and the android
 * platform, using the stored JWT as a bearer credential. With no stored JWT it logs and returns
 * without queuing anything, so a later call is needed to register the token; otherwise the request
 * runs in a coroutine on the IO dispatcher and the function returns at once.
 */
package com.example.betproexchange.fcm

import android.content.Context
import android.util.Log
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.utils.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FcmRegistrar {

    /**
     * The caller gets no result: success, an HTTP error code with its error body, and any thrown
     * exception are only logged.
     */
    fun registerToken(context: Context, token: String, appTag: String = "betpro") {
        val jwt = PreferenceManager.getJwtToken(context)
        if (jwt.isNullOrBlank()) {
            Log.w("FCM", "registerToken: JWT missing; will retry after login")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val body: Map<String, String> = mapOf(
                    "token" to token,
                    "app" to appTag,
                    "platform" to "android"
                )

                // acessa a propriedade `apiService`
                val response = ApiClient.apiService.registerDeviceToken(
                    "Bearer $jwt",
                    body
                )

                if (response.isSuccessful) {
                    Log.i("FCM", "Device token registered for $appTag")
                } else {
                    val code = response.code()
                    // errorBody() can be null, and orEmpty turns that into an empty string for the
                    // log line.
                    val err = response.errorBody()?.string().orEmpty()
                    Log.w("FCM", "registerDeviceToken failed $code - $err")
                }
            } catch (t: Throwable) {
                // Catching Throwable keeps network or parsing failures from escaping the launched
                // coroutine.
                Log.e("FCM", "registerDeviceToken error: ${t.message}", t)
            }
        }
    }
}
