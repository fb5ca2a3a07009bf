/*
 * Sign-up payload; the annotation pins password1's JSON key even if the property is renamed.
 */
package com.example.betproexchange.models

import com.google.gson.annotations.SerializedName

data class SignUpRequest(
    val fullName: String,
    val phone: String,
    val email: String,
    @SerializedName("password1")
    val password1: String
)
