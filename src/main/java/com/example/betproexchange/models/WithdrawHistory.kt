/*
 * Describes one withdrawal record with every field nullable and defaulted, so partial data still
 * builds an instance.
 */
package com.example.betproexchange.models

/**
 * Overlapping fields such as _id and id, method and paymentMethod, and the several time fields are
 * all optional, so readers must check each for null.
 */
data class WithdrawHistory(
    val _id: String? = null,
    val id: String? = null,
    val transactionID: String? = null,
    val amount: Int? = null,
    val method: String? = null,
    val paymentMethod: String? = null,
    val accountName: String? = null,
    val accountNumber: String? = null,
    val bankName: String? = null,
    val status: String? = null,
    val proofImageUrl: String? = null,
    val requestedDateTime: String? = null,
    val dateTime: String? = null,
    val createdAtGmt5: String? = null,
    val updatedAtGmt5: String? = null,
    val withdrawDateTime: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
