package com.example.betproexchange.models

/**
 * Request body for Google login
 */
data class GoogleLoginRequest(
    val idToken: String
)
