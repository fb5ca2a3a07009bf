/*
 * Declares a class with a backtick-quoted name and no body, members or state.
 */
package com.example.betproexchange.models

class `ExistsResponse$$ExternalSyntheticBackport0`
