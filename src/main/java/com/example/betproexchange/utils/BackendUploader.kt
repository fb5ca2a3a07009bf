/*
 * Uploads a deposit image, given as a content Uri, to the backend and reports the returned URL
 * through the callback. It first requires a stored user id. It then copies the Uri's content into
 * a temp file in the cache, wraps that file as a multipart part named "image", and enqueues the
 * Retrofit call. A missing id, an unopenable stream and any response or network failure reach the
 * callback as a failed Result. An IOException while creating or copying the file is thrown
 * instead.
 */
package com.example.betproexchange.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import com.example.betproexchange.network.ApiClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object BackendUploader {
    @Throws(IOException::class)
    fun uploadDepositImage(
        context: Context,
        imageUri: Uri,
        callback: (Result<String>) -> Unit
    ) {
        val userId = PreferenceManager.getUserId(context)
        // With no stored user id, or an empty one, nothing is read or sent and only the failure is
        // reported.
        if (userId.isNullOrEmpty()) {
            callback(Result.failure(Exception("User not authenticated")))
            return
        }

        val resolver = context.contentResolver
        // A Uri whose type the resolver cannot tell is sent as image/jpeg; the temp file name ends
        // in .jpg whatever the type.
        val mediaType = resolver.getType(imageUri) ?: "image/jpeg"
        // The elvis branch reports the failure and then returns from the method, because callback
        // returns Unit.
        val inputStream = resolver.openInputStream(imageUri)
            ?: return callback(Result.failure(Exception("❌ Failed to open image stream")))

        // The body reads this file when Retrofit sends the request, so the file must outlive this
        // method. It is deleted once the answer or the failure arrives.
        val tempFile = File.createTempFile("deposit_", ".jpg", context.cacheDir)
        // An IOException from creating or copying the file propagates to the caller instead of
        // reaching the callback. A failed copy's file is deleted first.
        try {
            inputStream.use { input -> FileOutputStream(tempFile).use { input.copyTo(it) } }
        } catch (e: IOException) {
            tempFile.delete()
            throw e
        }

        // toMediaTypeOrNull gives null for a malformed type string, and the body is then sent with
        // no content type.
        val requestBody = tempFile.asRequestBody(mediaType.toMediaTypeOrNull())
        val multipart = MultipartBody.Part.createFormData("image", tempFile.name, requestBody)

        ApiClient.apiService.uploadDepositImage(multipart)
            .enqueue(object : Callback<Map<String, String>> {
                override fun onResponse(
                    call: Call<Map<String, String>>,
                    response: Response<Map<String, String>>
                ) {
                    // Deleting before any branch removes the file on success, HTTP errors and
                    // missing URLs alike.
                    tempFile.delete()
                    if (response.isSuccessful) {
                        // A 2xx answer with no body, or whose map has no "url" key, becomes the
                        // "No URL in response" failure.
                        val url = response.body()?.get("url")
                        if (url != null)
                            callback(Result.success(url))
                        else
                            callback(Result.failure(Exception("No URL in response")))
                    } else
                        callback(Result.failure(Exception("❌ Upload failed: ${response.code()}")))
                }

                override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                    tempFile.delete()
                    Log.e("BackendUploader", "❌ Upload failed", t)
                    callback(Result.failure(t))
                }
            })
    }
}
