/*
 * Holds a login token and its AuthUser, read by Gson from JSON keys "token" and "user".
 */
package com.example.betproexchange.models

import com.google.gson.annotations.SerializedName

data class Auth(
    @SerializedName("token") val token: String,
    @SerializedName("user") val user: AuthUser
)
