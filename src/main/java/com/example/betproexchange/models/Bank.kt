/*
 * Holds bank account details; every field is nullable and defaults to null.
 */
package com.example.betproexchange.models

data class Bank(
    val bankName: String? = null,
    val accountName: String? = null,
    val accountNumber: String? = null
)
