/*
 * Carries a user's identity; only betproId and betproPassword are declared nullable.
 */
package com.example.betproexchange.models

data class AuthUser(
    val userId: String,
    val email: String,
    val fullName: String,
    val betproId: String?,
    val betproPassword: String?
)
