/*
 * Holds a withdrawal's integer amount, payment method, account name and number, and an optional
 * user id.
 */
package com.example.betproexchange.models

data class WithdrawRequest(
    val amount: Int,
    val paymentMethod: String,
    val accountName: String,
    val accountNumber: String,
    val userId: String? = null
)
