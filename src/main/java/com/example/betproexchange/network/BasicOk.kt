/*
 * Small reply body: an ok flag, defaulting to false, and an optional message.
 */
package com.example.betproexchange.network

data class BasicOk(
    val ok: Boolean = false,
    val message: String? = null
)
