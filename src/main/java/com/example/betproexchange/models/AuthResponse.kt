package com.example.betproexchange.models

// Backend responses

data class AuthResponse(
    val token: String,
    val user: AuthUser
)
