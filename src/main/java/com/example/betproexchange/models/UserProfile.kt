/*
 * User profile record: userId is required, and the last four fields default to null when omitted.
 */
package com.example.betproexchange.models

data class UserProfile(
    val userId: String,
    val email: String?,
    val fullName: String?,
    val betproId: String?,
    val betproPassword: String?,
    val phone: String? = null,
    val cnic: String? = null,
    val city: String? = null,
    val profileImageUrl: String? = null
)
