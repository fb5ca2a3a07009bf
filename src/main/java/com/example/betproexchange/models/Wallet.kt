/*
 * Account name and number pair; both default to null, so an empty Wallet() is valid.
 */
package com.example.betproexchange.models

data class Wallet(
    val accountName: String? = null,
    val accountNumber: String? = null
)
