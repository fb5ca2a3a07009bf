/*
 * Keeps session data in two private SharedPreferences files. The primary file holds the JWT token
 * and user id. The "auth" file holds email, full name, and the betpro id and password. Each call
 * looks the file up through the Context. Writes use apply, so they reach disk asynchronously, but
 * reads in the same process see them at once. Getters return null for a key never saved or since
 * cleared.
 */
package com.example.betproexchange.utils

import android.content.Context
import android.content.SharedPreferences

object PreferenceManager {

    /**
     * Primary file, holding only the JWT token and the user id.
     */
    private const val PREF_NAME = "bp_exchange_prefs"

    /**
     * Second file, holding the profile and betpro credential keys below.
     */
    private const val AUTH_PREF_NAME = "auth"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_JWT_TOKEN = "jwt_token"
    private const val KEY_EMAIL = "email"
    private const val KEY_FULL_NAME = "fullName"
    private const val KEY_BETPRO_ID = "betproID"
    private const val KEY_BETPRO_PASSWORD = "betproPassword"

    private fun getPrimaryPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private fun getAuthPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(AUTH_PREF_NAME, Context.MODE_PRIVATE)



    fun saveJwtToken(context: Context, token: String) =
        getPrimaryPrefs(context).edit().putString(KEY_JWT_TOKEN, token).apply()

    fun getJwtToken(context: Context): String? =
        getPrimaryPrefs(context).getString(KEY_JWT_TOKEN, null)

    fun clearJwtToken(context: Context) =
        getPrimaryPrefs(context).edit().remove(KEY_JWT_TOKEN).apply()

    fun saveUserId(context: Context, userId: String) =
        getPrimaryPrefs(context).edit().putString(KEY_USER_ID, userId).apply()

    /**
     * BackendUploader treats a null or empty result here as a user who is not authenticated.
     */
    fun getUserId(context: Context): String? =
        getPrimaryPrefs(context).getString(KEY_USER_ID, null)

    fun clearUserId(context: Context) =
        getPrimaryPrefs(context).edit().remove(KEY_USER_ID).apply()

    /**
     * Empties both files, whereas clearAuth leaves the token and user id in place.
     */
    fun clearAll(context: Context) {
        getPrimaryPrefs(context).edit().clear().apply()
        getAuthPrefs(context).edit().clear().apply()
    }


    fun getEmail(context: Context): String? =
        getAuthPrefs(context).getString(KEY_EMAIL, null)

    fun getBetproID(context: Context): String? =
        getAuthPrefs(context).getString(KEY_BETPRO_ID, null)

    fun getFullName(context: Context): String? =
        getAuthPrefs(context).getString(KEY_FULL_NAME, null)

    fun getBetproPassword(context: Context): String? =
        getAuthPrefs(context).getString(KEY_BETPRO_PASSWORD, null)

    fun saveEmail(context: Context, email: String) =
        getAuthPrefs(context).edit().putString(KEY_EMAIL, email).apply()

    fun saveFullName(context: Context, fullName: String) =
        getAuthPrefs(context).edit().putString(KEY_FULL_NAME, fullName).apply()

    fun saveBetproID(context: Context, betproId: String) =
        getAuthPrefs(context).edit().putString(KEY_BETPRO_ID, betproId).apply()

    fun saveBetproPassword(context: Context, betproPassword: String) =
        getAuthPrefs(context).edit().putString(KEY_BETPRO_PASSWORD, betproPassword).apply()

    /**
     * Clears every key in the auth file, not just the credentials, and leaves the primary file
     * untouched.
     */
    fun clearAuth(context: Context) =
        getAuthPrefs(context).edit().clear().apply()



    /**
     * These three use the same key as the JWT methods, so a token saved by either name is read and
     * cleared by both.
     */
    fun saveToken(context: Context, token: String) = saveJwtToken(context, token)

    fun getToken(context: Context): String? = getJwtToken(context)

    fun clearToken(context: Context) = clearJwtToken(context)
}
