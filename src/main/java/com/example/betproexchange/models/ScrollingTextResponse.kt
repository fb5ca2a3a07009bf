/*
 * Holds one optional message string, null unless a value is given.
 */
package com.example.betproexchange.models

data class ScrollingTextResponse(val message: String? = null)
