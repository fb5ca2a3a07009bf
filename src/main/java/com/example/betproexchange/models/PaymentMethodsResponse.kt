/*
 * Groups jazzcash, easypaisa and bank details; any method left absent stays null.
 */
package com.example.betproexchange.models

data class PaymentMethodsResponse(
    val jazzcash: Wallet? = null,
    val easypaisa: Wallet? = null,
    val bank: Bank? = null
)
