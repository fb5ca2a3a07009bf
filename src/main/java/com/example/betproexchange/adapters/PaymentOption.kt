package com.example.betproexchange.adapters

/**
 * Holds one payment choice's display name and drawable resource id.
 */
data class PaymentOption(
    val name: String,
    val iconRes: Int
)
