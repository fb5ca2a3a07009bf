/*
 * Holds a single non-null email, compared and hashed by value.
 */
package com.example.betproexchange.network

data class OtpRequest(val email: String)
