/*
 * Password reset body: the account email, the one-time code and the new password.
 */
package com.example.betproexchange.network

data class ResetRequest(val email: String, val otp: String, val newPassword: String)
