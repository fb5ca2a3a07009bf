package com.example.betproexchange.models

import com.google.gson.annotations.SerializedName

/**
 * Request body for password1 login
 */
data class Password1LoginRequest(
    val email: String,

    // Backend expects password1
    @SerializedName("password1")
    val password1: String
)
