/*
 * Keeps profile fields and two flags in plain mutable properties that notify no one; they are lost
 * when the ViewModel is cleared.
 */
package com.example.betproexchange.fragments

import androidx.lifecycle.ViewModel

/**
 * Profile values shared by every ProfileFragment of the activity, so a reopened panel redraws
 * without fetching again.
 */
class ProfileViewModel : ViewModel() {
    var loadedOnce = false
    var hasShownUnauthorizedToast = false
    var email: String? = null
    var fullName: String? = null
    var phone: String? = null
    var cnic: String? = null
    var city: String? = null
    var imageUrl: String? = null
}
