/*
 * Wraps one boolean that reports whether something exists.
 */
package com.example.betproexchange.models

data class ExistsResponse(
    val exists: Boolean
)
