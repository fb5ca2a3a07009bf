/*
 * Holds a single non-null email, compared and hashed by value.
 */
package com.example.betproexchange.models

data class ForgotPasswordRequest(val email: String)
